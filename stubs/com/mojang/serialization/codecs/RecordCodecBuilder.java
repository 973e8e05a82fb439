// Stand-in for DataFixerUpper's RecordCodecBuilder: a record codec from its fields, as a JSON object. Not the real class.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final BiConsumer<JsonObject, O> encoder;
    private final Function<JsonObject, F> decoder;

    public RecordCodecBuilder(BiConsumer<JsonObject, O> encoder, Function<JsonObject, F> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return Codec.of(o -> {
            JsonObject json = new JsonObject();
            record.encoder.accept(json, o);
            return json;
        }, json -> record.decoder.apply(json.getAsJsonObject()));
    }

    public static final class Instance<O> {
        /**
         * Only the two-field group exists in this stub, while the library's Instance has group
         * overloads for one up to sixteen fields.
         */
        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            return new P2<>(f1, f2);
        }
    }

    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<F1, F2, O> factory) {
            return new RecordCodecBuilder<>((json, o) -> {
                f1.encoder.accept(json, o);
                f2.encoder.accept(json, o);
            }, json -> factory.apply(f1.decoder.apply(json), f2.decoder.apply(json)));
        }
    }
}
