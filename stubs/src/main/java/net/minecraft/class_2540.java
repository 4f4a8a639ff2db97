// Stand-in for Minecraft's PacketByteBuf (class_2540): netty's ByteBuf with varints, varint-prefixed UTF-8 strings,
// UUIDs and NbtCompounds (written as a count, then per key its name, a type byte and the value). Netty's WrappedByteBuf
// is not public, so this is a DuplicatedByteBuf: the given buffer's content, with its own reader and writer index.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

@SuppressWarnings("deprecation")
public class class_2540 extends DuplicatedByteBuf {
    public class_2540(ByteBuf buf) {
        super(buf);
    }

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        // No byte limit here, unlike the game's readVarInt, which throws once a varint runs past
        // five bytes.
        for (int shift = 0; ; shift += 7) {
            byte next = readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) return value;
        }
    }

    public class_2540 method_10814(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public String method_19772() {
        byte[] bytes = new byte[method_10816()];
        readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public class_2540 method_10797(UUID id) {
        writeLong(id.getMostSignificantBits());
        writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID method_10790() {
        return new UUID(readLong(), readLong());
    }

    public class_2540 method_53002(int value) {
        writeInt(value);
        return this;
    }

    public class_2540 method_52979(byte[] bytes) {
        readBytes(bytes);
        return this;
    }

    public class_2540 method_10794(class_2520 nbt) {
        // A boolean flag and this stub's own key and type-byte layout replace the NBT binary
        // format the game writes, so these bytes only round-trip through method_10798 here.
        writeBoolean(nbt != null);
        if (nbt != null) writeCompound((class_2487) nbt);
        return this;
    }

    public class_2487 method_10798() {
        return readBoolean() ? readCompound() : null;
    }

    private void writeCompound(class_2487 nbt) {
        method_10804(nbt.values.size());
        nbt.values.forEach((key, value) -> {
            method_10814(key);
            if (value instanceof String text) {
                writeByte(0);
                method_10814(text);
            } else if (value instanceof Integer number) {
                writeByte(1);
                writeInt(number);
            } else if (value instanceof Boolean flag) {
                writeByte(2);
                writeBoolean(flag);
            } else if (value instanceof UUID id) {
                writeByte(3);
                method_10797(id);
            } else if (value instanceof int[] numbers) {
                writeByte(4);
                method_10804(numbers.length);
                for (int number : numbers) writeInt(number);
            }
        });
    }

    private class_2487 readCompound() {
        class_2487 nbt = new class_2487();
        for (int size = method_10816(); size > 0; size--) {
            nbt.values.put(method_19772(), switch (readByte()) {
                case 0 -> method_19772();
                case 1 -> readInt();
                case 2 -> readBoolean();
                case 3 -> method_10790();
                default -> {
                    int[] numbers = new int[method_10816()];
                    for (int i = 0; i < numbers.length; i++) numbers[i] = readInt();
                    yield numbers;
                }
            });
        }
        return nbt;
    }
}
