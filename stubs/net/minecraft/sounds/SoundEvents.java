// Stand-in for Minecraft's SoundEvents: the sounds this mod plays, each named by its id. Not the real class.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

/**
 * Sounds are built straight from their names and never registered. Each id is therefore minecraft:
 * plus the lower-case field name, not Minecraft's dotted sound id, and the holders are direct
 * rather than registry references. The records also carry no fixed range, which Minecraft's sound
 * events can hold.
 */
public final class SoundEvents {
    public static final SoundEvent ALLAY_ITEM_GIVEN = register("allay_item_given");
    public static final SoundEvent ANVIL_LAND = register("anvil_land");
    public static final SoundEvent ARROW_HIT = register("arrow_hit");
    public static final SoundEvent AXOLOTL_IDLE_AIR = register("axolotl_idle_air");
    public static final SoundEvent BEE_POLLINATE = register("bee_pollinate");
    public static final SoundEvent BLAZE_SHOOT = register("blaze_shoot");
    public static final SoundEvent CREEPER_PRIMED = register("creeper_primed");
    public static final SoundEvent CROP_PLANTED = register("crop_planted");
    public static final SoundEvent DISPENSER_LAUNCH = register("dispenser_launch");
    public static final SoundEvent ENDERMAN_TELEPORT = register("enderman_teleport");
    public static final SoundEvent ENDER_DRAGON_GROWL = register("ender_dragon_growl");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = register("experience_orb_pickup");
    public static final SoundEvent FROG_AMBIENT = register("frog_ambient");
    public static final SoundEvent GRASS_BREAK = register("grass_break");
    public static final SoundEvent IRON_GOLEM_ATTACK = register("iron_golem_attack");
    public static final SoundEvent LAVA_POP = register("lava_pop");
    public static final SoundEvent MINECART_RIDING = register("minecart_riding");
    public static final SoundEvent PISTON_CONTRACT = register("piston_contract");
    public static final SoundEvent PISTON_EXTEND = register("piston_extend");
    public static final SoundEvent PLAYER_LEVELUP = register("player_levelup");
    public static final SoundEvent RAVAGER_ROAR = register("ravager_roar");
    public static final SoundEvent SHOVEL_FLATTEN = register("shovel_flatten");
    public static final SoundEvent SKELETON_SHOOT = register("skeleton_shoot");
    public static final SoundEvent SLIME_SQUISH_SMALL = register("slime_squish_small");
    public static final SoundEvent SNOW_GOLEM_SHOOT = register("snow_golem_shoot");
    public static final SoundEvent STONE_BREAK = register("stone_break");
    public static final SoundEvent TNT_PRIMED = register("tnt_primed");
    public static final SoundEvent WARDEN_ROAR = register("warden_roar");
    public static final SoundEvent WARDEN_SONIC_BOOM = register("warden_sonic_boom");
    public static final SoundEvent WOOD_HIT = register("wood_hit");
    public static final SoundEvent WOOL_HIT = register("wool_hit");
    public static final SoundEvent ZOMBIE_AMBIENT = register("zombie_ambient");
    public static final SoundEvent ZOMBIE_ATTACK_WOODEN_DOOR = register("zombie_attack_wooden_door");
    public static final SoundEvent ZOMBIE_DEATH = register("zombie_death");
    public static final Holder<SoundEvent> CAT_PURR_BABY = Holder.direct(register("cat_purr_baby"));
    public static final Holder<SoundEvent> GENERIC_EAT = Holder.direct(register("generic_eat"));
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(register("generic_explode"));
    public static final Holder<SoundEvent> NOTE_BLOCK_BASEDRUM = Holder.direct(register("note_block_basedrum"));
    public static final Holder<SoundEvent> NOTE_BLOCK_BASS = Holder.direct(register("note_block_bass"));
    public static final Holder<SoundEvent> NOTE_BLOCK_BELL = Holder.direct(register("note_block_bell"));
    public static final Holder<SoundEvent> NOTE_BLOCK_BIT = Holder.direct(register("note_block_bit"));
    public static final Holder<SoundEvent> NOTE_BLOCK_CHIME = Holder.direct(register("note_block_chime"));
    public static final Holder<SoundEvent> NOTE_BLOCK_DIDGERIDOO = Holder.direct(register("note_block_didgeridoo"));
    public static final Holder<SoundEvent> NOTE_BLOCK_HAT = Holder.direct(register("note_block_hat"));
    public static final Holder<SoundEvent> NOTE_BLOCK_PLING = Holder.direct(register("note_block_pling"));
    public static final Holder<SoundEvent> NOTE_BLOCK_SNARE = Holder.direct(register("note_block_snare"));
    public static final Holder<SoundEvent> NOTE_BLOCK_XYLOPHONE = Holder.direct(register("note_block_xylophone"));
    public static final Holder<SoundEvent> RAID_HORN = Holder.direct(register("raid_horn"));
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = Holder.direct(register("ui_button_click"));

    private SoundEvents() {
    }

    private static SoundEvent register(String name) {
        return new SoundEvent(Identifier.withDefaultNamespace(name));
    }
}
