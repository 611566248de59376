// Stand-in for DataFixerUpper's Codec: only held by component types; nothing is saved here.
package com.mojang.serialization;

import java.nio.ByteBuffer;

public interface Codec<A> {
    Codec<String> STRING = new Codec<>() {
    };
    Codec<ByteBuffer> BYTE_BUFFER = new Codec<>() {
    };
}
