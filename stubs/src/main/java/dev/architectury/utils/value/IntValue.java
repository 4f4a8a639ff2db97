// Stand-in for Architectury's IntValue: an int that can be read and set.
package dev.architectury.utils.value;

import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

public interface IntValue extends IntSupplier, IntConsumer {
}
