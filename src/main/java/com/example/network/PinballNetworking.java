/*
 * Runs the server half of a pinball game whose play happens on the client, in the order open,
 * start, submit. open records a per-player Session for one cabinet, and handleStart checks that
 * session, enforces a cooldown, charges a play item and stores a fresh random token. handleSubmit
 * accepts that token exactly once, rechecks the cabinet, tests the score against the
 * server-measured play time, then pays tickets, records the score and replies. The SESSIONS map is
 * the only shared state; it is touched on the server thread through execute and cleared on
 * disconnect.
 */
package com.example.network;

import com.example.MiniGamesArcade;
import com.example.arcade.ArcadeEconomy;
import com.example.arcade.ArcadeGlobalScoresSavedData;
import com.example.arcade.ArcadeProgress;
import com.example.arcade.GambaCompat;
import com.example.arcade.PinballRules;
import com.example.arcade.ScoreEntry;
import com.example.block.PinballMachineBlock;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * Server side of a pinball session.
 *
 * <p>The game itself runs on the client. The server charges for a start, hands out a session
 * token, and on submit checks the token, the cabinet, and whether the score is plausible for
 * the time elapsed between {@link StartPayload} and {@link SubmitPayload}. Tickets are paid
 * from a fixed server-side table based on the score.
 */
public final class PinballNetworking {
    /**
     * Status codes carried in StartedPayload.status; the client must use the same numbers, and
     * ok() treats both 0 and 1 as a started game.
     */
    public static final int START_OK = 0;
    public static final int START_FREE = 1;
    public static final int START_NO_FUNDS = 2;
    public static final int START_INVALID = 3;

    /**
     * One shared generator supplies every session token; SecureRandom makes the values hard to
     * predict from earlier ones.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Sent by open; best is the player's score on the global pinball board, or 0 when the player's
     * name is not in that list.
     */
    public record OpenPayload(BlockPos pos, int best) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<OpenPayload> TYPE = new CustomPacketPayload.Type<>(id("pinball_open"));
        /**
         * The order of the pairs here fixes the order on the wire, so client and server must
         * register the same codec.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, OpenPayload> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, OpenPayload::pos,
            ByteBufCodecs.VAR_INT, OpenPayload::best,
            OpenPayload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Client request to begin a game on the cabinet at pos; a reply is always sent, with
     * START_INVALID when the session or cabinet checks fail.
     */
    public record StartPayload(BlockPos pos) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<StartPayload> TYPE =
            new CustomPacketPayload.Type<>(id("pinball_start"));
        public static final StreamCodec<RegistryFriendlyByteBuf, StartPayload> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, StartPayload::pos,
            StartPayload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * token is 0 on every failure reply and a random nonzero value on success; the client echoes
     * it back in SubmitPayload.
     */
    public record StartedPayload(BlockPos pos, int status, long token) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<StartedPayload> TYPE =
            new CustomPacketPayload.Type<>(id("pinball_started"));
        public static final StreamCodec<RegistryFriendlyByteBuf, StartedPayload> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, StartedPayload::pos,
            ByteBufCodecs.VAR_INT, StartedPayload::status,
            ByteBufCodecs.LONG, StartedPayload::token,
            StartedPayload::new);

        public boolean ok() {
            return status == START_OK || status == START_FREE;
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * score and jackpots come from the client as reported; the server checks only the token, the
     * cabinet and PinballRules.plausible before paying.
     */
    public record SubmitPayload(BlockPos pos, long token, int score, int jackpots) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SubmitPayload> TYPE =
            new CustomPacketPayload.Type<>(id("pinball_submit"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SubmitPayload> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, SubmitPayload::pos,
            ByteBufCodecs.LONG, SubmitPayload::token,
            ByteBufCodecs.VAR_INT, SubmitPayload::score,
            ByteBufCodecs.VAR_INT, SubmitPayload::jackpots,
            SubmitPayload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * On rejection tickets is 0; on acceptance best is max(score, personal best), so a new high
     * shows at once.
     */
    public record ResultPayload(BlockPos pos, boolean accepted, int tickets, int best) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ResultPayload> TYPE =
            new CustomPacketPayload.Type<>(id("pinball_result"));
        public static final StreamCodec<RegistryFriendlyByteBuf, ResultPayload> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, ResultPayload::pos,
            ByteBufCodecs.BOOL, ResultPayload::accepted,
            ByteBufCodecs.VAR_INT, ResultPayload::tickets,
            ByteBufCodecs.VAR_INT, ResultPayload::best,
            ResultPayload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** What a player was last given permission to do — {@code token} is what stops a client
     * from submitting a score it was never actually given {@link StartedPayload} for. */
    private static final class Session {
        /**
         * Fixed when the cabinet is opened; valid later requires the request to name this same
         * position and dimension.
         */
        final ResourceKey<Level> dimension;
        final BlockPos pos;
        /**
         * 0 means no game is in progress; handleSubmit ignores any submission while it is 0.
         */
        long token;
        /**
         * Server clock time of the last successful start, used to measure how long the game
         * lasted.
         */
        long startMs;
        /**
         * Whether the start was free, passed on to the bonus so free games can be treated
         * differently.
         */
        boolean free;
        /**
         * Copied into each new Session by open, so reopening a cabinet does not reset the
         * cooldown.
         */
        long lastStartMs;

        Session(ResourceKey<Level> dimension, BlockPos pos) {
            this.dimension = dimension;
            this.pos = pos;
        }
    }

    /**
     * At most one session per player; each open replaces it, and disconnect removes it.
     */
    private static final Map<UUID, Session> SESSIONS = new ConcurrentHashMap<>();

    private PinballNetworking() {
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("minigamesarcade", path);
    }

    /**
     * Registers codecs for both directions before the receivers; both receivers hand their work to
     * the server thread so level and inventory access happen there.
     */
    public static void register() {
        PayloadTypeRegistry.clientboundPlay().register(OpenPayload.TYPE, OpenPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(StartedPayload.TYPE, StartedPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ResultPayload.TYPE, ResultPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(StartPayload.TYPE, StartPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(SubmitPayload.TYPE, SubmitPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(StartPayload.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            context.server().execute(() -> handleStart(player, payload));
        });
        ServerPlayNetworking.registerGlobalReceiver(SubmitPayload.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            context.server().execute(() -> handleSubmit(player, payload));
        });
        // Removing the session on disconnect means a reconnecting player must open a cabinet
        // again, and the cooldown starts fresh.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> SESSIONS.remove(handler.player.getUUID()));
    }

    /**
     * Scans the top pinball list in order and returns the first entry whose name equals the
     * player's plain-text name; players not on the list get 0.
     */
    private static int personalBest(ServerPlayer player) {
        for (ScoreEntry e : ArcadeGlobalScoresSavedData.get(player.level().getServer()).top("pinball")) {
            if (e.name().equals(player.getPlainTextName())) {
                return e.score();
            }
        }
        return 0;
    }

    /**
     * A new Session has token 0, so opening any cabinet discards a game started earlier; only
     * lastStartMs carries over.
     */
    public static void open(ServerPlayer player, BlockPos pos) {
        Session previous = SESSIONS.get(player.getUUID());
        Session session = new Session(player.level().dimension(), pos.immutable());
        session.lastStartMs = previous != null ? previous.lastStartMs : 0L;
        SESSIONS.put(player.getUUID(), session);
        player.level().playSound(null, pos, SoundEvents.NOTE_BLOCK_BIT.value(), SoundSource.BLOCKS, 0.5F, 1.6F);
        ServerPlayNetworking.send(player, new OpenPayload(pos.immutable(), personalBest(player)));
    }

    /**
     * All checks must hold; isLoaded comes before the block lookup so the block is only read at a
     * loaded position, and the type check fails if the cabinet was broken or replaced.
     */
    private static boolean valid(ServerPlayer player, @Nullable Session session, BlockPos pos) {
        ServerLevel level = player.level();
        return session != null
            && session.pos.equals(pos)
            && session.dimension.equals(level.dimension())
            && level.isLoaded(pos)
            && level.getBlockState(pos).getBlock() instanceof PinballMachineBlock
            && ArcadeNetworking.inReach(player, pos);
    }

    private static void handleStart(ServerPlayer player, StartPayload payload) {
        Session session = SESSIONS.get(player.getUUID());
        if (!valid(player, session, payload.pos())) {
            ServerPlayNetworking.send(player, new StartedPayload(payload.pos(), START_INVALID, 0L));
            return;
        }
        // Per-player cooldown between starts.
        long now = System.currentTimeMillis();
        // Example: a start accepted at 1000 ms blocks a request at 1600 ms (600 < 750), while one
        // at 1750 ms passes; lastStartMs changes only on success, and a first start passes against
        // the initial 0.
        if (now - session.lastStartMs < 750L) {
            ServerPlayNetworking.send(player, new StartedPayload(payload.pos(), START_INVALID, 0L));
            return;
        }
        // Players with infinite materials play without paying; otherwise exactly one play item is
        // taken, and nothing is stored if that fails.
        boolean free = player.hasInfiniteMaterials();
        if (!free && !ArcadeNetworking.takeItems(player, ArcadeEconomy.playItem(), 1)) {
            ServerPlayNetworking.send(player, new StartedPayload(payload.pos(), START_NO_FUNDS, 0L));
            return;
        }
        long token;
        // 0 is excluded because it is the "no game" marker that handleSubmit rejects.
        do {
            token = RANDOM.nextLong();
        } while (token == 0L);
        // Overwriting the token means a second start makes the earlier game's token unusable.
        session.token = token;
        session.startMs = now;
        session.free = free;
        session.lastStartMs = now;
        ArcadeProgress.onPinballStarted(player, free);
        player.level().playSound(null, payload.pos(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.BLOCKS, 0.5F, 1.4F);
        ServerPlayNetworking.send(player, new StartedPayload(payload.pos(), free ? START_FREE : START_OK, token));
    }

    private static void handleSubmit(ServerPlayer player, SubmitPayload payload) {
        Session session = SESSIONS.get(player.getUUID());
        BlockPos pos = payload.pos();
        // A missing session or wrong token gets no reply at all, unlike the later failures, which
        // send a rejected result.
        if (session == null || session.token == 0L || payload.token() != session.token) {
            return;
        }
        // The token is cleared before any further checks, so it is spent even when this submission
        // is rejected and cannot be retried.
        session.token = 0L;
        if (!valid(player, session, pos)) {
            ServerPlayNetworking.send(player, new ResultPayload(pos, false, 0, personalBest(player)));
            return;
        }
        // Elapsed time comes from the server's own clock, from the accepted start to now, not from
        // anything the client sends.
        long elapsed = System.currentTimeMillis() - session.startMs;
        int score = payload.score();
        if (!PinballRules.plausible(score, payload.jackpots(), elapsed)) {
            MiniGamesArcade.LOGGER.warn(
                "Rejected implausible pinball score {} ({} jackpots) from {} after {} ms",
                score, payload.jackpots(), player.getPlainTextName(), elapsed);
            ServerPlayNetworking.send(player, new ResultPayload(pos, false, 0, personalBest(player)));
            return;
        }
        int tickets = ArcadeEconomy.pinballTickets(score);
        if (tickets > 0) {
            ArcadeNetworking.giveItems(player, ArcadeEconomy.prizeItem(), tickets);
            // 25 or more tickets plays the level-up sound; fewer plays the orb pickup sound.
            player.level().playSound(null, pos,
                tickets >= 25 ? SoundEvents.PLAYER_LEVELUP : SoundEvents.EXPERIENCE_ORB_PICKUP,
                SoundSource.BLOCKS, 0.6F, 1.2F);
        }
        // Only positive scores go to the leaderboard; a score of 0 still gets an accepted result.
        if (score > 0) {
            ArcadeGlobalScoresSavedData.get(player.level().getServer())
                .submit("pinball", player.getPlainTextName(), score, player.level());
        }
        // The last entry of PINBALL_TIERS serves as the top tier; reaching its minimum score
        // triggers the top-tier bonus.
        if (score >= ArcadeEconomy.PINBALL_TIERS.get(ArcadeEconomy.PINBALL_TIERS.size() - 1).minScore()) {
            GambaCompat.bonus(player, GambaCompat.Occasion.TOP_TIER, session.free,
                Component.translatable("minigamesarcade.gamba.source.pinball"));
        }
        ArcadeProgress.onPinballFinished(player, score, payload.jackpots(), tickets);
        // The best shown uses max so the reply does not depend on whether the leaderboard kept
        // this score.
        ServerPlayNetworking.send(player, new ResultPayload(pos, true, tickets, Math.max(score, personalBest(player))));
    }
}
