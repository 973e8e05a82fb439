/*
 * An entity type with no behaviour of its own; the constructor only passes type and level to
 * Entity.
 */
package com.example.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class HoopBallEntity extends Entity {
    public HoopBallEntity(EntityType<? extends HoopBallEntity> type, Level level) {
        super(type, level);
    }
}
