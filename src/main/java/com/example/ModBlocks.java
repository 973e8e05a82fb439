/*
 * Registers every arcade block, each with a matching item, under the "minigamesarcade" namespace.
 * All registration happens in static field initializers and static blocks, which Java runs in
 * textual order when the class is first loaded; register() exists only to trigger that load. Each
 * entry hands registerBlock a block factory and an item factory, and registerBlock builds the
 * shared id, gives the block key to the factory so the properties carry it, then registers the
 * item under the same id. Plushies go through registerPlush, which also collects them in PLUSHIES,
 * while neon carpets and glow tiles are built in loops over parallel name and colour arrays.
 */
package com.example;

import com.example.block.AirHockeyBlock;
import com.example.block.ArcadeCabinetBlock;
import com.example.block.ChangeMachineBlock;
import com.example.block.ClawMachineBlock;
import com.example.block.DanceMachineBlock;
import com.example.block.GoldenCabinetBlock;
import com.example.block.HoopShotBlock;
import com.example.block.LeaderboardBlock;
import com.example.block.MiniJukeboxBlock;
import com.example.block.NeonSignBlock;
import com.example.block.PhotoBoothBlock;
import com.example.block.PinballMachineBlock;
import com.example.block.PlinkoMachineBlock;
import com.example.block.PlushBlock;
import com.example.block.PrizeCounterBlock;
import com.example.block.PrizeWheelBlock;
import com.example.block.RaceCabinetBlock;
import com.example.block.SkeeBallBlock;
import com.example.block.StackerMachineBlock;
import com.example.block.TicketMuncherBlock;
import com.example.block.WhackMachineBlock;
import com.example.item.DecorBlockItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

import org.jspecify.annotations.Nullable;

public final class ModBlocks {

    /**
     * Holds only static registrations, so there is no reason to create an instance.
     */
    private ModBlocks() {
    }

    /**
     * Two-block-tall cabinet whose light depends on the half: the upper half emits 9 and the lower
     * half emits 4. DoubleHighBlockItem is the item type for blocks that take two stacked
     * positions.
     */
    public static final Block ARCADE_CABINET = registerBlock("arcade_cabinet",
            key -> new ArcadeCabinetBlock(BlockBehaviour.Properties.of().setId(key)
                    .mapColor(MapColor.COLOR_PURPLE)
                    .strength(2.0F, 6.0F)
                    .sound(SoundType.METAL)
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(ArcadeCabinetBlock.HALF) == DoubleBlockHalf.UPPER ? 9 : 4)
                    .pushReaction(PushReaction.BLOCK)),
            DoubleHighBlockItem::new);

    /**
     * Starts from the shared machine() properties and adds only a colour and a constant light of
     * 5, so its strength, sound and push behaviour match the other machines.
     */
    public static final Block CHANGE_MACHINE = registerBlock("change_machine",
            key -> new ChangeMachineBlock(machine(key).mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .lightLevel(state -> 5)),
            BlockItem::new);

    public static final Block PRIZE_COUNTER = registerBlock("prize_counter",
            key -> new PrizeCounterBlock(machine(key).mapColor(MapColor.COLOR_PINK)
                    .lightLevel(state -> 6)),
            BlockItem::new);

    /**
     * Uses wood sound and lower strength (1.5 to break, 6 resistance). It sets no light level and
     * no push reaction, unlike the machine blocks.
     */
    public static final Block MINI_JUKEBOX = registerBlock("mini_jukebox",
            key -> new MiniJukeboxBlock(BlockBehaviour.Properties.of().setId(key)
                    .mapColor(MapColor.DIRT)
                    .strength(1.5F, 6.0F)
                    .sound(SoundType.WOOD)
                    .noOcclusion()),
            BlockItem::new);

    /**
     * Filled by registerPlush as a side effect. It must stay declared above the first
     * registerPlush call, because static initializers run top to bottom; if it were declared
     * lower, it would still be null when the first add runs.
     */
    public static final List<Block> PLUSHIES = new ArrayList<>();

    public static final Block CREEPER_PLUSH = registerPlush("creeper_plush", MapColor.COLOR_LIGHT_GREEN, 4.6F, 15.0F, null);
    public static final Block CAPYBARA_PLUSH = registerPlush("capybara_plush", MapColor.COLOR_BROWN, 5.0F, 12.0F, null);
    public static final Block CRAB_PLUSH = registerPlush("crab_plush", MapColor.COLOR_ORANGE, 6.5F, 10.0F, null);
    public static final Block SLIME_PLUSH = registerPlush("slime_plush", MapColor.COLOR_LIGHT_GREEN, 4.6F, 9.0F, SoundEvents.SLIME_SQUISH_SMALL);

    static {
        // Plushies registered here have no field of their own. PLUSHIES is the only place in this
        // class that keeps a reference to them.
        registerPlush("pig_plush", MapColor.COLOR_PINK, 4.5F, 13.0F, null);
        registerPlush("cow_plush", MapColor.SNOW, 4.8F, 13.5F, null);
        registerPlush("sheep_plush", MapColor.SNOW, 4.8F, 12.5F, null);
        registerPlush("chicken_plush", MapColor.SNOW, 4.2F, 13.0F, null);
        registerPlush("axolotl_plush", MapColor.COLOR_PINK, 5.5F, 10.0F, SoundEvents.AXOLOTL_IDLE_AIR);
        registerPlush("frog_plush", MapColor.COLOR_LIGHT_GREEN, 5.0F, 9.0F, SoundEvents.FROG_AMBIENT);
        registerPlush("fox_plush", MapColor.COLOR_ORANGE, 5.0F, 14.0F, null);
        registerPlush("bee_plush", MapColor.COLOR_YELLOW, 4.6F, 11.0F, SoundEvents.BEE_POLLINATE);
        registerPlush("allay_plush", MapColor.COLOR_LIGHT_BLUE, 4.8F, 11.0F, SoundEvents.ALLAY_ITEM_GIVEN);
        registerPlush("warden_plush", MapColor.COLOR_CYAN, 5.0F, 14.0F, null);
        registerPlush("enderman_plush", MapColor.COLOR_BLACK, 4.5F, 13.0F, null);
        registerPlush("ghast_plush", MapColor.SNOW, 4.8F, 13.0F, null);
        registerPlush("panda_plush", MapColor.SNOW, 4.8F, 13.0F, null);
        // CAT_PURR_BABY is unwrapped with value() because registerPlush takes a plain SoundEvent,
        // while the other voices are passed directly.
        registerPlush("cat_plush", MapColor.COLOR_ORANGE, 4.8F, 14.0F, SoundEvents.CAT_PURR_BABY.value());
        registerPlush("sniffer_plush", MapColor.COLOR_RED, 5.5F, 11.0F, null);
        registerPlush("golden_capybara_plush", MapColor.GOLD, 5.0F, 12.0F, null);
        registerPlush("yuzu_capybara_plush", MapColor.COLOR_BROWN, 5.0F, 14.2F, null);
    }

    /**
     * Builds a soft, wool-sounding block that breaks quickly, using strength 0.4 for both hardness
     * and blast resistance, and burns from lava. Its item can be worn in the head slot. Rarity
     * comes from the name: "golden_capybara_plush" and "warden_plush" match a prefix and become
     * RARE, while "capybara_plush" matches neither and stays UNCOMMON.
     */
    private static Block registerPlush(String name, MapColor color, float size, float hp, @Nullable SoundEvent voice) {
        Block block = registerBlock(name,
                key -> new PlushBlock(BlockBehaviour.Properties.of().setId(key)
                        .mapColor(color)
                        .strength(0.4F)
                        .sound(SoundType.WOOL)
                        .noOcclusion()
                        .ignitedByLava(), size, hp, voice),
                (b, p) -> new BlockItem(b, p.rarity(name.startsWith("golden_") || name.startsWith("warden")
                                ? Rarity.RARE : Rarity.UNCOMMON)
                        .component(DataComponents.EQUIPPABLE,
                                Equippable.builder(EquipmentSlot.HEAD).build())));
        // Runs only after registerBlock has succeeded, so PLUSHIES holds only registered blocks,
        // in registration order.
        PLUSHIES.add(block);
        return block;
    }

    /**
     * Upper half gives light 10 and lower half 5; the machine() base supplies strength and sound.
     */
    public static final Block CLAW_MACHINE = registerBlock("claw_machine",
            key -> new ClawMachineBlock(machine(key).mapColor(MapColor.COLOR_PINK)
                    .lightLevel(state -> state.getValue(ClawMachineBlock.HALF) == DoubleBlockHalf.UPPER ? 10 : 5)),
            DoubleHighBlockItem::new);

    public static final Block TICKET_MUNCHER = registerBlock("ticket_muncher",
            key -> new TicketMuncherBlock(machine(key).mapColor(MapColor.COLOR_YELLOW)
                    .lightLevel(state -> 6)),
            BlockItem::new);

    /**
     * A single-block item, with wood properties set by hand rather than through machine().
     */
    public static final Block SKEE_BALL = registerBlock("skee_ball",
            key -> new SkeeBallBlock(BlockBehaviour.Properties.of().setId(key)
                    .mapColor(MapColor.WOOD)
                    .strength(1.5F, 4.0F)
                    .sound(SoundType.WOOD)
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .lightLevel(state -> 4)),
            BlockItem::new);

    public static final Block PINBALL_MACHINE = registerBlock("pinball_machine",
            key -> new PinballMachineBlock(machine(key).mapColor(MapColor.COLOR_GREEN)
                    .lightLevel(state -> state.getValue(PinballMachineBlock.HALF) == DoubleBlockHalf.UPPER ? 11 : 6)),
            DoubleHighBlockItem::new);

    public static final Block PLINKO_MACHINE = registerBlock("plinko_machine",
            key -> new PlinkoMachineBlock(machine(key).mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .lightLevel(state -> state.getValue(PlinkoMachineBlock.HALF) == DoubleBlockHalf.UPPER ? 10 : 7)),
            DoubleHighBlockItem::new);

    /**
     * Sturdier than the plain cabinet (2.5 to break, 8 resistance) and brighter (12 upper, 7
     * lower). Its light lambda reads the HALF property through ArcadeCabinetBlock. The item is
     * forced to EPIC rarity.
     */
    public static final Block GOLDEN_CABINET = registerBlock("golden_arcade_cabinet",
            key -> new GoldenCabinetBlock(BlockBehaviour.Properties.of().setId(key)
                    .mapColor(MapColor.GOLD)
                    .strength(2.5F, 8.0F)
                    .sound(SoundType.METAL)
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(ArcadeCabinetBlock.HALF) == DoubleBlockHalf.UPPER ? 12 : 7)
                    .pushReaction(PushReaction.BLOCK)),
            (b, p) -> new DoubleHighBlockItem(b, p.rarity(Rarity.EPIC)));

    /**
     * Has no collision and a constant light of 12. Its item is a DecorBlockItem given the string
     * "neon_sign".
     */
    public static final Block NEON_SIGN = registerBlock("neon_sign",
            key -> new NeonSignBlock(BlockBehaviour.Properties.of().setId(key)
                    .mapColor(MapColor.COLOR_PINK)
                    .strength(0.8F)
                    .sound(SoundType.GLASS)
                    .noOcclusion()
                    .noCollision()
                    .lightLevel(state -> 12)),
            (b, p) -> new DecorBlockItem(b, p, "neon_sign"));

    /**
     * Registry path "leaderboard_board" differs from the field name. Asset and lookup ids follow
     * the path, not the field.
     */
    public static final Block LEADERBOARD = registerBlock("leaderboard_board",
            key -> new LeaderboardBlock(BlockBehaviour.Properties.of().setId(key)
                    .mapColor(MapColor.COLOR_BLACK)
                    .strength(1.5F)
                    .sound(SoundType.METAL)
                    .noOcclusion()
                    .lightLevel(state -> 8)),
            BlockItem::new);

    /**
     * Light is 9 when the PART property is TOP and 4 for every other part value.
     */
    public static final Block HOOP_SHOT = registerBlock("hoop_shot",
            key -> new HoopShotBlock(BlockBehaviour.Properties.of().setId(key)
                    .mapColor(MapColor.COLOR_ORANGE)
                    .strength(2.0F, 6.0F)
                    .sound(SoundType.METAL)
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .lightLevel(state -> state.getValue(HoopShotBlock.PART) == HoopShotBlock.Part.TOP ? 9 : 4)),
            BlockItem::new);

    /**
     * The switch maps each PART value to a light level: TOP 11, MID 8, PAD 6.
     */
    public static final Block DANCE_DASH = registerBlock("dance_dash",
            key -> new DanceMachineBlock(BlockBehaviour.Properties.of().setId(key)
                    .mapColor(MapColor.COLOR_MAGENTA)
                    .strength(2.0F, 6.0F)
                    .sound(SoundType.METAL)
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .lightLevel(state -> switch (state.getValue(DanceMachineBlock.PART)) {
                        case TOP -> 11;
                        case MID -> 8;
                        case PAD -> 6;
                        // Catches every PART value not listed above and gives it a light of 4.
                        default -> 4;
                    })),
            BlockItem::new);

    public static final Block AIR_HOCKEY = registerBlock("air_hockey_table",
            key -> new AirHockeyBlock(BlockBehaviour.Properties.of().setId(key)
                    .mapColor(MapColor.COLOR_CYAN)
                    .strength(2.0F, 6.0F)
                    .sound(SoundType.METAL)
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .lightLevel(state -> 6)),
            BlockItem::new);

    /**
     * Registered under the path "silverfish_smash", while the field is named WHACK_MACHINE.
     */
    public static final Block WHACK_MACHINE = registerBlock("silverfish_smash",
            key -> new WhackMachineBlock(BlockBehaviour.Properties.of().setId(key)
                    .mapColor(MapColor.COLOR_PURPLE)
                    .strength(2.0F, 6.0F)
                    .sound(SoundType.METAL)
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .lightLevel(state -> 5)),
            BlockItem::new);

    /**
     * Registered as "pig_rush". Only the UPPER part gives light 10; the other parts give 3.
     */
    public static final Block RACE_CABINET = registerBlock("pig_rush",
            key -> new RaceCabinetBlock(BlockBehaviour.Properties.of().setId(key)
                    .mapColor(MapColor.COLOR_PINK)
                    .strength(2.0F, 6.0F)
                    .sound(SoundType.METAL)
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .lightLevel(state -> state.getValue(RaceCabinetBlock.PART) == RaceCabinetBlock.Part.UPPER ? 10 : 3)),
            BlockItem::new);

    /**
     * Uses a double-high item but a constant light of 6, so both halves shine the same.
     */
    public static final Block PHOTO_BOOTH = registerBlock("photo_booth",
            key -> new PhotoBoothBlock(machine(key).mapColor(MapColor.COLOR_RED)
                    .lightLevel(state -> 6)),
            DoubleHighBlockItem::new);

    /**
     * The brightest double-high machine: 12 for the upper half and 9 for the lower.
     */
    public static final Block STACKER_MACHINE = registerBlock("block_stacker",
            key -> new StackerMachineBlock(machine(key).mapColor(MapColor.COLOR_YELLOW)
                    .lightLevel(state -> state.getValue(StackerMachineBlock.HALF) == DoubleBlockHalf.UPPER ? 12 : 9)),
            DoubleHighBlockItem::new);

    /**
     * Its item rarity is set to RARE directly instead of being derived from the name.
     */
    public static final Block PRIZE_WHEEL = registerBlock("prize_wheel",
            key -> new PrizeWheelBlock(BlockBehaviour.Properties.of().setId(key)
                    .mapColor(MapColor.COLOR_RED)
                    .strength(2.0F, 6.0F)
                    .sound(SoundType.WOOD)
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .lightLevel(state -> 9)),
            (b, p) -> new BlockItem(b, p.rarity(Rarity.RARE)));

    /**
     * Each entry becomes part of a carpet id, e.g. "pink" gives "neon_carpet_pink". The
     * NEON_CARPETS array is sized from this one.
     */
    public static final String[] NEON_COLORS = {"pink", "cyan", "purple", "lime", "yellow"};
    public static final Block[] NEON_CARPETS = new Block[NEON_COLORS.length];

    static {
        // Matched to NEON_COLORS by index. It must have at least as many entries, or the loop
        // throws during class loading; "lime" is paired with COLOR_LIGHT_GREEN.
        MapColor[] carpetColors = {
                MapColor.COLOR_PINK, MapColor.COLOR_CYAN, MapColor.COLOR_PURPLE,
                MapColor.COLOR_LIGHT_GREEN, MapColor.COLOR_YELLOW
        };
        for (int i = 0; i < NEON_COLORS.length; i++) {
            // Copying into a final local lets the lambda capture the colour, because the loop
            // counter i is not effectively final.
            final MapColor mc = carpetColors[i];
            // All five carpets share the DecorBlockItem string "neon_carpet", so that value does
            // not tell the colours apart.
            NEON_CARPETS[i] = registerBlock("neon_carpet_" + NEON_COLORS[i],
                    key -> new CarpetBlock(BlockBehaviour.Properties.of().setId(key)
                            .mapColor(mc)
                            .strength(0.1F)
                            .sound(SoundType.WOOL)
                            .ignitedByLava()
                            .lightLevel(state -> 3)),
                    (b, p) -> new DecorBlockItem(b, p, "neon_carpet"));
        }
    }

    /**
     * Gives ids such as "glow_tile_rainbow", and sizes GLOW_TILES the same way NEON_COLORS sizes
     * NEON_CARPETS.
     */
    public static final String[] TILE_COLORS = {"pink", "cyan", "rainbow"};
    public static final Block[] GLOW_TILES = new Block[TILE_COLORS.length];

    static {
        // Parallel to TILE_COLORS by index; "rainbow" maps to COLOR_MAGENTA.
        MapColor[] tileColors = {
                MapColor.COLOR_PINK, MapColor.COLOR_CYAN, MapColor.COLOR_MAGENTA
        };
        for (int i = 0; i < TILE_COLORS.length; i++) {
            final MapColor mc = tileColors[i];
            // Plain Block instances with full occlusion (no noOcclusion call), glass sound and a
            // constant light of 12.
            GLOW_TILES[i] = registerBlock("glow_tile_" + TILE_COLORS[i],
                    key -> new Block(BlockBehaviour.Properties.of().setId(key)
                            .mapColor(mc)
                            .strength(1.2F, 6.0F)
                            .sound(SoundType.GLASS)
                            .lightLevel(state -> 12)),
                    (b, p) -> new DecorBlockItem(b, p, "glow_tile"));
        }
    }

    /**
     * Returns a new Properties object on each call, already carrying the key. Callers chain
     * mapColor and lightLevel onto it, so changes made for one machine never reach another.
     */
    private static BlockBehaviour.Properties machine(ResourceKey<Block> key) {
        return BlockBehaviour.Properties.of().setId(key)
                .strength(2.5F, 6.0F)
                .sound(SoundType.METAL)
                .noOcclusion()
                .pushReaction(PushReaction.BLOCK);
    }

    /**
     * The name is used as the path of both the block id and the item id, so each name must be
     * unique in this class.
     */
    private static Block registerBlock(
            String name,
            Function<ResourceKey<Block>, Block> blockFactory,
            BiFunction<Block, Item.Properties, Item> itemFactory) {
        Identifier id = Identifier.fromNamespaceAndPath("minigamesarcade", name);
        // The key is created before the block so the factory can pass it to setId on the block
        // properties.
        ResourceKey<Block> blockKey = ResourceKey.create(Registries.BLOCK, id);
        // The block is built inside this call and registered immediately; the item factory below
        // receives this registered instance.
        Block block = Registry.register(BuiltInRegistries.BLOCK, blockKey, blockFactory.apply(blockKey));

        ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, id);
        // useBlockDescriptionPrefix makes the item reuse the block's translation key instead of
        // having its own item key.
        Registry.register(BuiltInRegistries.ITEM, itemKey,
                itemFactory.apply(block, new Item.Properties().setId(itemKey).useBlockDescriptionPrefix()));
        // Only the block is returned. The item is reachable only through the item registry under
        // the same id.
        return block;
    }

    /**
     * Registration order follows the source order of the fields and static blocks, starting with
     * ARCADE_CABINET and ending with the glow tiles.
     */
    public static void register() {
        // Calling this loads the class, which runs the static registrations above.
    }
}
