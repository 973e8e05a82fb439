/*
 * Runs Plinko drops entirely on the server: the client names a cabinet, a drop position and a ball
 * count, and gets back per-ball seeds, slots, golden flags and ticket wins. handleDrop checks the
 * count against ArcadeEconomy.PLINKO_DROPS, the position range, the cabinet and reach, then a
 * per-player cooldown, then charges one play item per ball. Each ball's slot comes from
 * PlinkoSim.resolve with a fresh seed, and the totals feed the prize payout, the leaderboard, a
 * jackpot broadcast, the bonus and progress tracking. Unlike pinball there is no session; the only
 * state is the time of each player's last paid drop.
 */
package com.example.network;

import com.example.arcade.ArcadeEconomy;
import com.example.arcade.ArcadeGlobalScoresSavedData;
import com.example.arcade.ArcadeProgress;
import com.example.arcade.GambaCompat;
import com.example.arcade.PlinkoSim;
import com.example.block.PlinkoMachineBlock;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Server-authoritative Plinko drop.
 *
 * <p>The client only sends where to drop and how many balls. The server charges for the drop,
 * rolls a seed and a golden flag for each ball, resolves the landing slot with
 * {@link PlinkoSim}, pays the tickets, and sends the seeds and results back so the client can
 * replay the drop.
 */
public final class PlinkoNetworking {
    /**
     * Status codes in ResultPayload.status; the client must agree on these values.
     */
    public static final int OK = 0;
    public static final int NO_FUNDS = 1;
    public static final int INVALID = 2;

    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Both list codecs allow at most 16 elements, and each result list has one entry per ball, so
     * a drop count above 16 could not be encoded.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, List<Long>> LONGS =
        ByteBufCodecs.VAR_LONG.apply(ByteBufCodecs.list(16)).cast();
    private static final StreamCodec<RegistryFriendlyByteBuf, List<Integer>> INTS =
        ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list(16)).cast();

    public record OpenPayload(BlockPos pos) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<OpenPayload> TYPE = new CustomPacketPayload.Type<>(id("plinko_open"));
        public static final StreamCodec<RegistryFriendlyByteBuf, OpenPayload> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, OpenPayload::pos,
            OpenPayload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * x2 is the drop position times two, allowing half-unit steps; handleDrop divides it by 2.0,
     * so x2 = 17 means x = 8.5.
     */
    public record DropPayload(BlockPos pos, int x2, int count) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<DropPayload> TYPE = new CustomPacketPayload.Type<>(id("plinko_drop"));
        public static final StreamCodec<RegistryFriendlyByteBuf, DropPayload> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, DropPayload::pos,
            ByteBufCodecs.VAR_INT, DropPayload::x2,
            ByteBufCodecs.VAR_INT, DropPayload::count,
            DropPayload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * seeds, slots, golden and tickets are parallel lists indexed by ball; golden holds 1 or 0,
     * and all four are empty on failure.
     */
    public record ResultPayload(BlockPos pos, int status, int x2, List<Long> seeds, List<Integer> slots, List<Integer> golden, List<Integer> tickets) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ResultPayload> TYPE = new CustomPacketPayload.Type<>(id("plinko_result"));
        public static final StreamCodec<RegistryFriendlyByteBuf, ResultPayload> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, ResultPayload::pos,
            ByteBufCodecs.VAR_INT, ResultPayload::status,
            ByteBufCodecs.VAR_INT, ResultPayload::x2,
            LONGS, ResultPayload::seeds,
            INTS, ResultPayload::slots,
            INTS, ResultPayload::golden,
            INTS, ResultPayload::tickets,
            ResultPayload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("minigamesarcade", path);
    }

    public static void register() {
        PayloadTypeRegistry.clientboundPlay().register(OpenPayload.TYPE, OpenPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ResultPayload.TYPE, ResultPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(DropPayload.TYPE, DropPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(DropPayload.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            context.server().execute(() -> handleDrop(player, payload));
        });
        // Removing the entry on disconnect lets a reconnecting player drop without waiting out the
        // cooldown.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> LAST_DROP.remove(handler.player.getUUID()));
    }

    /** Time of each player's last paid drop, used for the per-player cooldown between drops.
     * Shared by every machine and kept in memory only. */
    private static final Map<UUID, Long> LAST_DROP = new ConcurrentHashMap<>();

    private PlinkoNetworking() {}

    /**
     * Only plays a sound and tells the client to show the machine; nothing is recorded, so every
     * check happens in handleDrop.
     */
    public static void open(ServerPlayer player, BlockPos pos) {
        player.level().playSound(null, pos, SoundEvents.NOTE_BLOCK_CHIME.value(), SoundSource.BLOCKS, 0.5F, 1.5F);
        ServerPlayNetworking.send(player, new OpenPayload(pos.immutable()));
    }

    /**
     * Echoes the request's pos and x2 so the client can match the failure to its drop.
     */
    private static void fail(ServerPlayer player, DropPayload payload, int status) {
        ServerPlayNetworking.send(player,
            new ResultPayload(payload.pos(), status, payload.x2(), List.of(), List.of(), List.of(), List.of()));
    }

    private static void handleDrop(ServerPlayer player, DropPayload payload) {
        ServerLevel level = player.level();
        BlockPos pos = payload.pos();
        boolean countOk = false;
        // The count is accepted only if it equals one of the configured drop sizes.
        for (int c : ArcadeEconomy.PLINKO_DROPS) {
            countOk |= c == payload.count();
        }
        // Accepted positions run from 8.0 to 152.0 inclusive, meaning x2 from 16 to 304.
        double x = payload.x2() / 2.0;
        if (!countOk
            || x < 8.0
            || x > 152.0
            || !level.isLoaded(pos)
            || !(level.getBlockState(pos).getBlock() instanceof PlinkoMachineBlock)
            || !ArcadeNetworking.inReach(player, pos)) {
            fail(player, payload, INVALID);
            return;
        }
        long now = System.currentTimeMillis();
        Long last = LAST_DROP.get(player.getUUID());
        // Example: a drop at 1000 ms blocks another at 1300 ms (300 < 400) but allows one at 1400
        // ms; failed or unpaid attempts never update the stored time.
        if (last != null && now - last < 400L) {
            fail(player, payload, INVALID);
            return;
        }
        boolean free = player.hasInfiniteMaterials();
        // Each ball costs one play item, so a drop of 5 takes 5 items unless the player has
        // infinite materials.
        int cost = payload.count();
        if (!free && !ArcadeNetworking.takeItems(player, ArcadeEconomy.playItem(), cost)) {
            fail(player, payload, NO_FUNDS);
            return;
        }
        // Stored only after payment succeeds, so the cooldown starts from a charged drop.
        LAST_DROP.put(player.getUUID(), now);

        List<Long> seeds = new ArrayList<>();
        List<Integer> slots = new ArrayList<>();
        List<Integer> golden = new ArrayList<>();
        List<Integer> tickets = new ArrayList<>();
        int total = 0;
        int bestBall = 0;
        boolean jackpot = false;
        for (int i = 0; i < payload.count(); i++) {
            // Each ball gets its own seed and a 5% chance to be golden; both are rolled here,
            // never taken from the client.
            long seed = RANDOM.nextLong();
            boolean gold = RANDOM.nextDouble() < 0.05;
            int slot = PlinkoSim.resolve(x, seed);
            int won = ArcadeEconomy.plinkoTickets(slot, gold);
            seeds.add(seed);
            slots.add(slot);
            golden.add(gold ? 1 : 0);
            tickets.add(won);
            total += won;
            // The leaderboard gets the best single ball, not the sum: wins of 2, 10 and 4 give
            // total 16 and bestBall 10.
            bestBall = Math.max(bestBall, won);
            // The slot >= 0 test keeps negative results from indexing the multiplier array; any
            // ball in a slot with a multiplier of 100 or more marks the drop as a jackpot.
            jackpot |= slot >= 0 && ArcadeEconomy.PLINKO_MULTIPLIERS[slot] >= 100;
        }
        if (total > 0) {
            ArcadeNetworking.giveItems(player, ArcadeEconomy.prizeItem(), total);
        }
        if (bestBall > 0) {
            ArcadeGlobalScoresSavedData.get(level.getServer())
                .submit("plinko", player.getPlainTextName(), bestBall, level);
        }
        if (jackpot) {
            // A jackpot drop is announced to every online player, with the player's name styled
            // separately from the message.
            level.getServer().getPlayerList().broadcastSystemMessage(
                Component.translatable("minigamesarcade.plinko.jackpot_broadcast",
                    Component.literal(player.getPlainTextName()).withStyle(ChatFormatting.AQUA))
                    .withStyle(ChatFormatting.GOLD),
                false);
        }
        if (jackpot) {
            GambaCompat.bonus(player, GambaCompat.Occasion.TOP_TIER, free,
                Component.translatable("minigamesarcade.gamba.source.plinko"));
        }
        ArcadeProgress.onPlinkoDropped(player, payload.count(), free, total, jackpot);
        // The reply carries the seeds so the client can replay each ball's path to the slot the
        // server already decided.
        ServerPlayNetworking.send(player,
            new ResultPayload(pos, OK, payload.x2(), seeds, slots, golden, tickets));
    }
}
