/*
 * An entity type with no behaviour of its own; the constructor only passes type and level to
 * Entity.
 */
package com.example.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class SkeeBallEntity extends Entity {
    public SkeeBallEntity(EntityType<? extends SkeeBallEntity> type, Level level) {
        super(type, level);
    }
}
