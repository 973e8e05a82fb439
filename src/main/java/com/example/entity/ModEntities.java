package com.example.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/**
 * Entity types owned by this mod.
 *
 * <p>The skee ball and hoop ball are registered {@code noSave}, so they never persist across a
 * save/load. {@link #SEAT} is saved normally.
 */
public final class ModEntities {
    private ModEntities() {}

    /**
     * The same key is passed to both Registry.register and build, so the type's registry id and
     * the key it was built with always agree.
     */
    public static final ResourceKey<EntityType<?>> SKEE_BALL_KEY = ResourceKey.create(
        Registries.ENTITY_TYPE,
        Identifier.fromNamespaceAndPath("minigamesarcade", "skee_ball"));

    /**
     * noSave keeps balls out of the saved world, and noSummon keeps the type out of summoning.
     * Tracking range is in chunks and the update interval is in ticks.
     */
    public static final EntityType<SkeeBallEntity> SKEE_BALL = Registry.register(
        BuiltInRegistries.ENTITY_TYPE,
        SKEE_BALL_KEY,
        EntityType.Builder.of(SkeeBallEntity::new, MobCategory.MISC)
            .sized(0.25F, 0.25F)
            .clientTrackingRange(4)
            .updateInterval(20)
            .noSave()
            .noSummon()
            .build(SKEE_BALL_KEY));

    public static final ResourceKey<EntityType<?>> HOOP_BALL_KEY = ResourceKey.create(
        Registries.ENTITY_TYPE,
        Identifier.fromNamespaceAndPath("minigamesarcade", "hoop_ball"));

    /** Same size as {@link #SKEE_BALL}, with a slightly larger tracking range. */
    public static final EntityType<HoopBallEntity> HOOP_BALL = Registry.register(
        BuiltInRegistries.ENTITY_TYPE,
        HOOP_BALL_KEY,
        EntityType.Builder.of(HoopBallEntity::new, MobCategory.MISC)
            .sized(0.25F, 0.25F)
            .clientTrackingRange(6)
            .updateInterval(20)
            .noSave()
            .noSummon()
            .build(HOOP_BALL_KEY));

    public static final ResourceKey<EntityType<?>> SEAT_KEY = ResourceKey.create(
        Registries.ENTITY_TYPE,
        Identifier.fromNamespaceAndPath("minigamesarcade", "seat"));

    /** Small seat entity; unlike the balls it is saved with the world. */
    public static final EntityType<SeatEntity> SEAT = Registry.register(
        BuiltInRegistries.ENTITY_TYPE,
        SEAT_KEY,
        EntityType.Builder.of(SeatEntity::new, MobCategory.MISC)
            .sized(0.2F, 0.2F)
            .clientTrackingRange(8)
            .updateInterval(100)
            .noSummon()
            .build(SEAT_KEY));

    /**
     * This must be called during mod setup, before anything reads ModEntities, so the types exist
     * in the registry once entities are created.
     */
    public static void register() {
        // Calling this forces class initialization, which runs the Registry.register calls above.
    }
}
