/*
 * Runs a lane-defense minigame inside an arcade screen. The player spends XP on defenders placed
 * in a 5 by 9 grid, while scheduled mobs walk left along the rows toward the house edge. Each
 * tickGame call clamps the frame delta, then advances waves, orbs, defenders, shots, mobs and
 * mowers in that fixed order, and prunes dead entries only at the end. The grid, the mob, shot,
 * orb and spawn lists and the per-card recharge timers are shared by these update steps and by
 * mouse and key input. Drawing works in a 270-wide design space that drawField scales to the
 * chosen field size.
 */
package com.example.client;

import com.example.arcade.ArcadeGame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.lwjgl.glfw.GLFW;

/**
 * Garden Defense: plant defenders on a 9x5 lawn, collect XP orbs to pay for them and hold off
 * waves of mobs. Every fifth wave is a flag wave, and every tenth one also brings a boss.
 */
public class GardenDefenseScreen extends ArcadeGameScreen {
    /* ---- design space ---- */
    private static final float LW = 270;
    private static final int ROWS = 5, COLS = 9;
    /**
     * The lawn's top-left corner is (GX, GY) and each cell is CW by CH, so the cell at row 2,
     * column 4 spans x 130..157 and y 88..116.
     */
    private static final float GX = 22, GY = 32;
    private static final float CW = 27, CH = 28;
    /**
     * The flag meter strip starts at this y, below the lawn, which ends at GY + 5 * CH = 172.
     */
    private static final float METER_Y = 173;
    /**
     * Card i starts at CARD_X + i * CARD_STEP, so the eighth card (i = 7) covers 214.5..238.5, and
     * the 1.5-unit gaps between cards belong to no card.
     */
    private static final float CARD_X = 36, CARD_W = 24, CARD_STEP = 25.5f;
    /**
     * Mobs are created at SPAWN_X, right of the 270-wide field, so they walk in from off screen;
     * shots past SPAWN_X + 2 are dropped.
     */
    private static final float SHOVEL_X = 243, SPAWN_X = 280;

    /**
     * Defender type ids index every per-type table below as well as the icon and card arrays;
     * number keys 1..8 map onto them in this order.
     */
    private static final int SUNFLOWER = 0, DISPENSER = 1, SNOW_GOLEM = 2, CACTUS = 3,
            PUMPKIN = 4, IRON_GOLEM = 5, TNT = 6, BLAZE = 7;
    private static final int DEF_TYPES = 8;
    private static final int[] COST = {50, 100, 175, 75, 50, 225, 150, 200};
    /**
     * Seconds a card stays unusable after planting; resetGame multiplies these by START_RECHARGE,
     * so at the start the cactus card is 20 s from ready, the snow golem 4 s and the blaze 7.2 s.
     */
    private static final float[] RECHARGE = {7.5f, 7.5f, 10, 20, 30, 30, 45, 12};
    private static final float[] START_RECHARGE = {0f, 0f, 0.4f, 1f, 1f, 1f, 1f, 0.6f};
    /**
     * Hit points per defender; at MOB_EAT rates a zombie needs 3 s to eat a 300-HP sunflower and
     * 40 s for a 4000-HP pumpkin.
     */
    private static final float[] DEF_HP = {300, 300, 300, 1500, 4000, 2500, 9999, 300};
    /**
     * Translation key suffixes, read by drawMeter to name the card in hand.
     */
    private static final String[] DEF_KEY = {"sunflower", "dispenser", "snow_golem", "cactus",
            "pumpkin", "iron_golem", "tnt", "blaze"};
    /**
     * Sunflower orb interval, base sky-orb interval (plus 0..3 s random), TNT fuse seconds and
     * blast damage; creeper blasts reuse TNT_DAMAGE.
     */
    private static final float SUN_PERIOD = 20, SKY_ORB_PERIOD = 9, TNT_FUSE = 1f, TNT_DAMAGE = 1800;

    /**
     * Mob type ids; kill and drawMobs treat ids at or above RAVAGER as bosses, and ambient groans
     * play only for ids up to BUCKET.
     */
    private static final int ZOMBIE = 0, HUSK = 1, BABY = 2, BUCKET = 3, CREEPER = 4,
            SKELETON = 5, ENDERMAN = 6, RAVAGER = 7, WARDEN = 8;
    /**
     * Base health per mob type, multiplied by the wave's hpScale in the Mob constructor.
     */
    private static final float[] MOB_HP = {190, 260, 110, 190, 220, 200, 450, 3000, 5000};
    /**
     * Only the bucket mob carries armor, which non-piercing damage must wear through before health
     * drops.
     */
    private static final float[] MOB_ARMOR = {0, 0, 0, 1100, 0, 0, 0, 0, 0};
    /**
     * Walk speed in design units per second; a zombie at 5.4 takes about 48 s to cover the 262
     * units from SPAWN_X to the mower trigger at x 18.
     */
    private static final float[] MOB_SPEED = {5.4f, 5.4f, 12, 5.4f, 6.5f, 5.4f, 8, 4.5f, 3.8f};
    /**
     * Damage per second dealt to the defender a mob stands on; the creeper's 0 goes with the fact
     * that it fuses instead of eating.
     */
    private static final float[] MOB_EAT = {100, 100, 100, 100, 0, 60, 120, 500, 800};
    /**
     * Score per kill, passed to addScore by kill.
     */
    private static final int[] MOB_POINTS = {50, 70, 60, 150, 100, 90, 150, 1000, 2500};
    /**
     * Budget units a mob costs when startWave fills a wave; pickType never considers ids from
     * RAVAGER up, so the bosses' 99 is never spent.
     */
    private static final float[] MOB_UNITS = {1, 1.5f, 1.5f, 3, 2.5f, 2, 4, 99, 99};
    /**
     * First wave in which each type can be drawn; a wave 5 draw can include zombies, husks,
     * babies, buckets and creepers, but not skeletons.
     */
    private static final int[] MOB_FROM_WAVE = {1, 3, 2, 4, 5, 6, 8, 999, 999};
    /**
     * Relative pick weights among the eligible types; in wave 1 only zombies qualify, so every
     * regular mob in it is a zombie.
     */
    private static final float[] MOB_WEIGHT = {5, 3, 3, 2, 2, 2, 1.5f, 0, 0};

    /**
     * A planted defender; row and col repeat its grid slot so damageDef can check that it is still
     * the occupant before clearing the cell.
     */
    private static final class Def {
        final int type;
        final int row, col;
        float hp;
        final float max;
        float t; // production / firing / fuse timer
        /**
         * flash is the red hit tint and anim the bounce timer; both count down to zero in
         * updateDefenders.
         */
        float flash, anim;

        /**
         * firstT seeds the timer: 5..10 s until a sunflower's first orb, the fuse for TNT, and 0
         * so shooters can fire at once.
         */
        Def(int type, int r, int c, float firstT) {
            this.type = type; this.row = r; this.col = c;
            this.hp = DEF_HP[type]; this.max = DEF_HP[type];
            this.t = firstT;
        }
    }

    /**
     * A walking mob; x is its center in design units and shrinks as it advances toward the house.
     */
    private static final class Mob {
        final int type;
        int row;
        float x, hp;
        final float max;
        float armor;
        final float maxArmor;
        /**
         * slow, burn and flash are countdowns in seconds; while slow is positive the mob moves and
         * eats at half speed.
         */
        float slow, burn, flash;
        /**
         * fuse counts up while a creeper primes and shoot counts down between skeleton arrows;
         * boom starts at 4, so a warden's first sonic boom waits four seconds.
         */
        float fuse, shoot, boom = 4f;
        /**
         * blocked adds up the time an enderman spends stopped on a defender; teleport is the
         * untargetable time left after a hop.
         */
        float blocked, teleport;
        int tpStage;
        boolean eating, dead;
        /**
         * Walk-cycle angle for the bob in drawMobs; it starts random so mobs in a crowd don't bob
         * in step.
         */
        float phase;
        float beam, beamX; // warden shockwave
        float groan; // ambient timer

        /**
         * Armor scales with hpScale too, so a wave 15 bucket (scale 1.21) carries about 1331 armor
         * over 230 health.
         */
        Mob(int type, int row, float hpScale) {
            this.type = type; this.row = row;
            this.x = SPAWN_X;
            this.hp = MOB_HP[type] * hpScale; this.max = this.hp;
            this.armor = MOB_ARMOR[type] * hpScale; this.maxArmor = this.armor;
            this.phase = (float) (Math.random() * 6.28);
            // The first ambient groan comes 3..11 s after spawning.
            this.groan = 3 + (float) Math.random() * 8;
        }
    }

    /**
     * A projectile moving along one row at constant vx; kind 3 travels left and hits defenders,
     * the other kinds travel right and hit mobs.
     */
    private static final class Shot {
        final int kind; // 0 arrow, 1 snowball, 2 blaze fireball, 3 skeleton arrow
        final int row;
        float x; final float y, vx;
        boolean dead;

        Shot(int kind, int row, float x, float y, float vx) {
            this.kind = kind; this.row = row; this.x = x; this.y = y; this.vx = vx;
        }
    }

    /**
     * An XP orb that falls to floorY and lingers there; once clicked, it glides to the XP counter
     * at (14, 14).
     */
    private static final class Orb {
        float x, y; final float floorY; float vy, vx, age;
        /**
         * ct is the 0..1 progress of collection, and (sx, sy) is the click-time position the glide
         * starts from.
         */
        boolean collecting; float ct, sx, sy;

        /**
         * A negative vy throws the orb upward first; updateOrbs adds 90 per second until vy
         * reaches 16.
         */
        Orb(float x, float startY, float floorY, float vx, float vy) {
            this.x = x; this.y = startY; this.floorY = floorY; this.vx = vx; this.vy = vy; // vy grows
        }
    }

    /**
     * A scheduled spawn with game time, type, row and health scale; queue is kept sorted by at so
     * updateWaves can pop from the front.
     */
    private record Spawn(float at, int type, int row, float hpScale) {}
    /**
     * An explosion ring; born is a millisecond timestamp, and both tickGame and drawMobs treat a
     * ring as 500 ms long.
     */
    private record Boom(float x, float y, float r, long born) {}

    /* ---- sprites ---- */
    private record Sprite(int w, int h, int[] px) {
        /**
         * Builds a sprite from text rows and a flat palette of (Character, Integer) pairs. The
         * width comes from the first row, shorter rows are padded with '.', and any character
         * without a palette entry becomes 0, which sprite() skips as transparent.
         */
        static Sprite of(String[] rows, Object... palette) {
            int w = rows[0].length();
            int[] px = new int[w * rows.length];
            for (int y = 0; y < rows.length; y++) {
                for (int x = 0; x < w; x++) {
                    char c = x < rows[y].length() ? rows[y].charAt(x) : '.';
                    int col = 0;
                    for (int i = 0; i + 1 < palette.length; i += 2) {
                        // The loop keeps scanning after a match, so a later pair for the same
                        // character overrides an earlier one.
                        if (((Character) palette[i]) == c) col = (Integer) palette[i + 1];
                    }
                    px[y * w + x] = col;
                }
            }
            return new Sprite(w, rows.length, px);
        }
    }

    /**
     * One shape shared by the zombie and husk sprites; only the palette differs.
     */
    private static final String[] HUMANOID = {
            "..SSSS..", ".SSSSSS.", ".ESSESS.", ".SSSSSS.", ".SMMSSS.", "..SSSS..",
            "SSCCCCC.", "ssCCCCC.", "..CcCCC.", "..CCCcC.",
            "..PPPPP.", "..PPPPP.", "..PP.PP.", "..PP.PP.", "..pp.pp.", "..FF.FF."};
    private static final Sprite ZOMBIE_SPRITE = Sprite.of(HUMANOID,
            'S', 0xFF4E8F3A, 's', 0xFF2F5E22, 'E', 0xFF101010, 'M', 0xFF1E3A14,
            'C', 0xFF2AA7A7, 'c', 0xFF1E7C7C, 'P', 0xFF3A3F9E, 'p', 0xFF2A2E70, 'F', 0xFF555555);
    private static final Sprite HUSK_SPRITE = Sprite.of(HUMANOID,
            'S', 0xFFB59A6A, 's', 0xFF8A7048, 'E', 0xFF2A1A10, 'M', 0xFF5A4028,
            'C', 0xFF6E5A3A, 'c', 0xFF54442A, 'P', 0xFF4A3F2A, 'p', 0xFF332B1C,
            'F', 0xFF3A3020);
    private static final Sprite CREEPER_SPRITE = Sprite.of(new String[] {
            ".GGGGGG.", "GgGGGgGG", "GkkGGkkG", "GkkGGkkG", "GGGkkGGG", "GGkkkkGG",
            "GGkGGkGG", ".GGGGGG.", "..GgGG..", "..GGgG..", "..GgGG..", "..GGGG..",
            "..GgGG..", ".GGGGGG.", ".GG..GG.", ".gg..gg."}, 'G', 0xFF4CAF50, 'g', 0xFF2E7D32,
            'k', 0xFF0B0B10);
    private static final Sprite SKELETON_SPRITE = Sprite.of(new String[] {
            "..WWWW..", ".WWWWWW.", ".kWWkWW.", ".WWWWWW.", ".WkkkWW.", "..WWWW..",
            "B.wWWw..", "BWWWWWW.", "B.wWWw..", "B.WwwW..", "..WWWW..",
            "..W..W..", "..W..W..", "..W..W..", "..W..W..", "..w..w.."},
            'W', 0xFFD8D8D8, 'w', 0xFFA8A8A8, 'k', 0xFF202020, 'B', 0xFF7A5230);
    private static final Sprite ENDERMAN_SPRITE = Sprite.of(new String[] {
            ".KKKK.", "KKKKKK", "EEKKEE", "KKKKKK", "KKKKKK", ".KKKK.",
            "K.KK.K", "K.KK.K", "K.KK.K", "K.KK.K", "k.KK.k", "k.KK.k",
            "..KK..", ".K..K.", ".K..K.", ".K..K.", ".K..K.", ".K..K.", ".K..K.", ".K..K.", ".k..k.", ".k..k."},
            'K', 0xFF161616, 'k', 0xFF262626, 'E', 0xFFCC00FA);
    private static final Sprite RAVAGER_SPRITE = Sprite.of(new String[] {
            "..HH............", ".HRRRR..........", "RRRRRRRRRRRRRR..", "RERRRRRRRRRRRRR.",
            "RRRRRRRRRRRRRRRR", "rRRRRrRRRRRRRRRR", "MMRRRRRRRRRRRRRR", "..RRRRRRRRRRRRR.",
            "..RRRR....RRRR..", "..RRR......RRR..", "..rrr......rrr..", "..rrr......rrr.."},
            'R', 0xFF6B6058, 'r', 0xFF4A423C, 'H', 0xFFE0D8C0, 'E', 0xFFF0F0F0, 'M', 0xFF3A2A22);
    private static final Sprite WARDEN_SPRITE = Sprite.of(new String[] {
            "h..........h", "hh.DDDDDD.hh", ".hDDDDDDDDh.", "..DDDDDDDD..", "..DddDDddD..", "..DDDDDDDD..",
            "DDDDCCCCDDDD", "DDDCCCCCCDDD", "DD.DCCCCD.DD", "DD.DDCCDD.DD", "DD.DDDDDD.DD",
            "dd.DDDDDD.dd", "...DDDDDD...", "...DDDDDD...", "...DD..DD...", "...DD..DD...", "...DD..DD...", "...dd..dd..."},
            'D', 0xFF0F3A40, 'd', 0xFF0A252A, 'C', 0xFF2FE0E0, 'h', 0xFF0A252A);

    /**
     * Defender sprites; the defender types without one here are drawn from the icons array
     * instead.
     */
    private static final Sprite SNOW_GOLEM_SPRITE = Sprite.of(new String[] {
            ".PPPPPP.", "PPPPPPPP", "PPPkPPkP", "PPPPPPPP", "PPPkkkkP", ".pPPPPp.",
            "..WWWW..", "BWWWWWWB", ".BWWWWB.", "..WWWW..", ".WWWWWW.", "WWWWWWWW",
            "WWWWWWWW", "WWWWWWWW", ".WWWWWW.", "..WWWW.."},
            'P', 0xFFE38A1D, 'p', 0xFFA05A10, 'k', 0xFF2A1400, 'W', 0xFFF4F8FF, 'B', 0xFF6B4A2A);
    private static final Sprite IRON_GOLEM_SPRITE = Sprite.of(new String[] {
            "...IIII...", "...IIII...", "...IkIIk..", "...IIiiI..", ".IIIIIIII.",
            "IIIIvIIIII", "IIvIIIIIII", "II.IIvIIII", "II.IIIIIII", "ii.IIIIIii",
            "ii..IIII..", "...II.II..", "...II.II..", "...II.II..", "...ii.ii..", "...ii.ii.."},
            'I', 0xFFD8D0C8, 'i', 0xFFA89F96, 'v', 0xFF4A7A2A, 'k', 0xFF601818);
    private static final Sprite BLAZE_SPRITE = Sprite.of(new String[] {
            ".YYYYYY.", "YYYYYYYY", "YYkkYYkk", "YYYYYYYY", "YykkkkyY", ".YYYYYY.",
            "...yy...", "...yy...", "...yy...", "...yy..."},
            'Y', 0xFFFFC83A, 'y', 0xFFE08A10, 'k', 0xFF402000);
    /**
     * The mower cart, drawn at mowerX for each row that still has a waiting or running cart.
     */
    private static final Sprite CART_SPRITE = Sprite.of(new String[] {
            "M..........M", "MMMMMMMMMMMM", "MmmmmmmmmmmM", "MmmmmmmmmmmM",
            ".MMMMMMMMMM.", "..kk....kk..", "..kk....kk.."}, 'M', 0xFF8A8F96,
            'm', 0xFF5A5F66, 'k', 0xFF2A2A2A);

    /* ---- state ---- */
    private final Def[][] grid = new Def[ROWS][COLS]; // [row][col]
    /**
     * Mobs and shots are pruned by their dead flags in tickGame; orbs are removed by updateOrbs
     * itself while it iterates backward.
     */
    private final List<Mob> mobs = new ArrayList<>();
    private final List<Shot> shots = new ArrayList<>();
    private final List<Orb> orbs = new ArrayList<>();
    /**
     * Pending spawns for the current wave, sorted by due time.
     */
    private final List<Spawn> queue = new ArrayList<>();
    private final List<Boom> booms = new ArrayList<>();
    /**
     * Per-row mower state: mower means an unused cart waits at the row's start, mowerRun means it
     * is moving, and mowerX is its position, starting at 4.
     */
    private final boolean[] mower = new boolean[ROWS];
    private final float[] mowerX = new float[ROWS];
    private final boolean[] mowerRun = new boolean[ROWS];
    /**
     * Seconds left before each card can be used again; tickGame counts them down and clamps them
     * at 0.
     */
    private final float[] recharge = new float[DEF_TYPES];
    /**
     * Last play time per sound channel for sfx; the update code uses channels 0..10.
     */
    private final long[] lastSfx = new long[24];

    private int xp;
    /**
     * -1 means no card is held; every assignment keeps this and shovel from being set at the same
     * time.
     */
    private int selected = -1; // seed index
    private boolean shovel;
    /**
     * wave stays 0 until the first wave starts, so the HUD and meter show at least 1 through
     * Math.max.
     */
    private int wave;
    private boolean waveIsFlag;
    private float time; // elapsed game seconds
    /**
     * Time when the next wave starts, or -1 while a wave runs; hugeAt likewise holds when the
     * flag-wave horn sounds.
     */
    private float nextWaveAt = -1;
    private float hugeAt = -1;
    /**
     * Time of the last scheduled spawn in the current wave, and the wave's combined health plus
     * armor; the clear test in updateWaves uses both.
     */
    private float waveSpawnEnd;
    private float waveTotalHp = 0;
    /**
     * Countdown to the next sky orb.
     */
    private float skyOrb;
    private long lastMs;
    private int kills;
    private int wavesSurvived;
    /**
     * Game time of the loss, or -1 while playing; once it is set, ticks only run the closing delay
     * and clicks are ignored.
     */
    private float endAt = -1;
    private String banner = "";
    private int bannerColor = 0xFFFFD54F;
    /**
     * -100 puts the empty initial banner far outside its 2.6 s display window.
     */
    private float bannerAt = -100;
    private float scale = 1f;
    /**
     * Mouse position in design units, refreshed every frame by drawField for the placement
     * preview.
     */
    private float hoverX = -1, hoverY = -1;
    /**
     * Item icons per defender type; the EMPTY entries belong to types that drawDefIcon draws as
     * sprites instead.
     */
    private ItemStack[] icons;
    /**
     * Row of the previous pickRow result, used to make repeats less likely.
     */
    private int lastSpawnRow = -1;

    public GardenDefenseScreen(BlockPos cabinetPos) {
        super(cabinetPos, ArcadeGame.GARDEN_DEFENSE);
    }

    @Override
    protected void init() {
        // Indexed by defender type, so the order must match the type ids.
        icons = new ItemStack[] {
                new ItemStack(Items.SUNFLOWER), new ItemStack(Items.DISPENSER),
                ItemStack.EMPTY, new ItemStack(Items.CACTUS),
                new ItemStack(Items.CARVED_PUMPKIN), ItemStack.EMPTY,
                new ItemStack(Items.TNT), ItemStack.EMPTY};
        super.init();
    }

    @Override
    protected void layoutField(int w, int h) {
        // Picks the largest field size the window fits; scale is then the ratio to the design
        // width, for example 324 / 270 = 1.2 or 216 / 270 = 0.8.
        if (h >= 300 && w >= 480) { fw = 324; fh = 216; }
        else if (h >= 256) { fw = 270; fh = 180; }
        else { fw = 216; fh = 144; }
        scale = fw / LW;
    }

    @Override
    protected String startHintKey() { return "minigamesarcade.garden.start"; }

    @Override
    protected boolean clickToStart() { return true; }

    @Override
    protected String hudCenter(long now) {
        // Shows at least wave 1, so the countdown before the first wave doesn't display wave 0.
        return Component.translatable("minigamesarcade.garden.hud",
                Math.max(1, wave), kills).getString();
    }

    @Override
    protected String overDetail() {
        return Component.translatable("minigamesarcade.garden.detail", wavesSurvived, kills).getString();
    }

    @Override
    protected void resetGame() {
        // Clears every cell and list and rearms all five mowers at x 4.
        for (Def[] row : grid) Arrays.fill(row, null);
        mobs.clear(); shots.clear(); orbs.clear(); queue.clear(); booms.clear();
        for (int r = 0; r < ROWS; r++) { mower[r] = true; mowerRun[r] = false; mowerX[r] = 4; }
        // cards start partly recharged
        for (int i = 0; i < DEF_TYPES; i++) recharge[i] = RECHARGE[i] * START_RECHARGE[i];
        // Starting XP of 50 buys exactly one sunflower or pumpkin.
        xp = 50;
        selected = -1;
        shovel = false;
        wave = 0; waveIsFlag = false;
        time = 0; nextWaveAt = -1; hugeAt = -1;
        // The first sky orb falls 4 s into the run.
        skyOrb = 4;
        kills = 0; wavesSurvived = 0;
        endAt = -1;
        banner = ""; bannerAt = -100;
    }

    @Override
    protected void startGame(long now) {
        // State is reset here as well, and lastMs is synced to now so the first tick's delta
        // doesn't cover time spent before play began.
        resetGame();
        lastMs = now;
        showBanner(Component.translatable("minigamesarcade.garden.plant").getString(), 0xFF8BC34A);
    }

    /* ---- geometry ---- */
    private static float rowY(int r) { return GY + r * CH + CH / 2f; }
    /**
     * colX and rowY give a cell's center in design units, so colX(0) = 35.5 and rowY(0) = 46; fx
     * and fy convert design units to field pixels for particles.
     */
    private static float colX(int c) { return GX + c * CW + CW / 2f; }
    private float fx(float lx) { return lx * scale; }
    private float fy(float ly) { return ly * scale; }

    /**
     * Banners are timed in game seconds, and drawBanner fades them relative to time.
     */
    private void showBanner(String text, int color) {
        banner = text; bannerColor = color; bannerAt = time;
    }

    /** plays a sound at most once per cooldown on the given channel */
    private void sfx(int channel, SoundEvent sound, float pitch, float vol, long cooldownMs) {
        // Per-channel throttle: a call within cooldownMs of the last sound played on that channel
        // is dropped, so several defenders firing in one tick produce one sound.
        long now = ArcadeFrame.now();
        if (now - lastSfx[channel] < cooldownMs) return;
        lastSfx[channel] = now;
        playUi(sound, pitch, vol);
    }

    private float rnd() { return random.nextFloat(); }

    /* ---- input ---- */
    @Override
    protected boolean gameKeyPressed(KeyEvent event) {
        // Keys 1..8 select the card with that number; S or Q toggles the shovel and drops any held
        // card.
        int k = event.key();
        if (k >= GLFW.GLFW_KEY_1 && k <= GLFW.GLFW_KEY_8) {
            select(k - GLFW.GLFW_KEY_1);
            return true;
        }
        if (k == GLFW.GLFW_KEY_S || k == GLFW.GLFW_KEY_Q) {
            shovel = !shovel;
            selected = -1;
            playUi(SoundEvents.UI_BUTTON_CLICK.value(), 1.4f, 0.3f);
            return true;
        }
        return false;
    }

    /**
     * Selecting the held card again puts it down. A card that is still recharging or costs too
     * much is refused with a bass note, and any card held before stays in hand.
     */
    private void select(int i) {
        shovel = false;
        if (selected == i) { selected = -1; return; }
        if (recharge[i] > 0 || xp < COST[i]) {
            playSound(SoundEvents.NOTE_BLOCK_BASS, 0.7f, 0.4f);
            return;
        }
        selected = i;
        playUi(SoundEvents.UI_BUTTON_CLICK.value(), 1.6f, 0.3f);
    }

    @Override
    protected boolean gameMouseClicked(double mfx, double mfy, int button) {
        // Clicks after a loss are swallowed, so nothing changes during the closing delay.
        if (endAt >= 0) return true;
        // Mouse coordinates arrive in field pixels and dividing by scale gives design units: 120
        // at scale 1.2 is 100, which floors to column (100 - 22) / 27 = 2.
        float lx = (float) (mfx / scale), ly = (float) (mfy / scale);
        if (button == 1) { // rmb cancels the hand you're holding
            selected = -1; shovel = false;
            return true;
        }
        // Only the left button plants, digs or collects; other buttons pass through unhandled.
        if (button != 0) return false;
        // orbs first: they sit over whatever is planted underneath
        for (int i = orbs.size() - 1; i >= 0; i--) {
            Orb o = orbs.get(i);
            if (!o.collecting && Math.abs(o.x - lx) < 9 && Math.abs(o.y - ly) < 9) {
                o.collecting = true; o.sx = o.x; o.sy = o.y;
                playUi(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.9f + rnd() * 0.4f, 0.35f);
                return true;
            }
        }
        if (ly < GY - 2) { // seed bar (and the shovel beside it)
            // A click anywhere in the bar returns true, even between cards, so it never falls
            // through to the lawn.
            for (int i = 0; i < DEF_TYPES; i++) {
                float cx = CARD_X + i * CARD_STEP;
                if (lx >= cx && lx < cx + CARD_W) { select(i); return true; }
            }
            if (lx >= SHOVEL_X && lx < SHOVEL_X + CARD_W) {
                shovel = !shovel;
                selected = -1;
                playUi(SoundEvents.UI_BUTTON_CLICK.value(), 1.4f, 0.3f);
            }
            return true;
        }
        // Cell from design coordinates; clicks on the path, on the right strip or below the lawn
        // land outside 0..8 and 0..4 and do nothing.
        int c = (int) Math.floor((lx - GX) / CW);
        int r = (int) Math.floor((ly - GY) / CH);
        if (c < 0 || c >= COLS || r < 0 || r >= ROWS) return true;
        // The shovel is used once: it empties the cell if occupied and is put away either way.
        if (shovel) {
            if (grid[r][c] != null) {
                grid[r][c] = null;
                burst(fx(colX(c)), fy(rowY(r)), 10, 0xFF6D4C41, 0.05f, 400);
                playUi(SoundEvents.SHOVEL_FLATTEN, 1.0f, 0.5f);
            }
            shovel = false;
            return true;
        }
        // Planting needs an empty cell; cost and recharge are checked again at the moment of
        // planting, and a failure empties the hand.
        if (selected >= 0 && grid[r][c] == null) {
            if (xp < COST[selected] || recharge[selected] > 0) { selected = -1; return true; }
            int t = selected;
            xp -= COST[t];
            // The card's full recharge starts when the defender is planted.
            recharge[t] = RECHARGE[t];
            // Timer seed: a sunflower's first orb comes 5..10 s later, TNT starts its 1 s fuse,
            // and shooters may fire immediately.
            grid[r][c] = new Def(t, r, c, t == SUNFLOWER ? 5 + rnd() * 5 : t == TNT ? TNT_FUSE : 0);
            selected = -1;
            burst(fx(colX(c)), fy(rowY(r) + 8), 8, 0xFF8BC34A, 0.04f, 350);
            playUi(t == TNT ? SoundEvents.TNT_PRIMED
                    : SoundEvents.CROP_PLANTED, 1.0f, 0.5f);
        }
        return true;
    }

    /* ---- tick ---- */
    @Override
    protected void tickGame(long now) {
        // dt is capped at 0.05 s and floored at 0, so a 500 ms stall advances the game only 50 ms
        // and a clock running backward advances nothing.
        float dt = Math.min(0.05f, Math.max(0f, (now - lastMs) / 1000f));
        lastMs = now;
        if (endAt >= 0) { // quiescence after death
            time += dt;
            // After 2.2 game seconds past the loss, the run is handed to finishRun.
            if (time - endAt > 2.2f) finishRun();
            return;
        }
        time += dt;
        // Recharge ticks first, so a card that reaches 0 this tick is usable by the next click.
        for (int i = 0; i < DEF_TYPES; i++) recharge[i] = Math.max(0, recharge[i] - dt);

        // Order matters: waves add mobs before defenders look for targets, shots move before mobs
        // so a mob killed by a shot this tick no longer walks or eats, and mowers sweep after mobs
        // have moved.
        updateWaves();
        updateOrbs(dt);
        updateDefenders(dt);
        updateShots(dt);
        updateMobs(dt);
        updateMowers(dt);
        // Dead mobs and shots are pruned only after all updates, so the loops above must check
        // dead flags; rings expire 500 ms after creation.
        mobs.removeIf(m -> m.dead);
        shots.removeIf(s -> s.dead);
        booms.removeIf(b -> now - b.born > 500);
    }

    /* ---- waves ---- */
    private void updateWaves() {
        // The first wave starts 18 s into the run; later waves are timed by nextWaveAt, which is
        // set when the previous wave clears.
        if (wave == 0 && time * 1000 >= 18000 && nextWaveAt < 0) startWave(1);
        if (nextWaveAt >= 0 && time >= nextWaveAt) {
            nextWaveAt = -1;
            startWave(wave + 1);
        }
        // The flag-wave horn is a one-shot event that startWave schedules 0.6 s before the burst
        // of spawns.
        if (hugeAt >= 0 && time >= hugeAt) {
            hugeAt = -1;
            showBanner(Component.translatable("minigamesarcade.garden.huge_wave").getString(), 0xFFFF5252);
            playSound(SoundEvents.RAID_HORN, 1.0f, 0.6f);
            shake(300, 1.5f);
        }
        // The queue is sorted by time, so popping from the front until the head lies in the future
        // releases exactly the spawns that are due.
        while (!queue.isEmpty() && queue.get(0).at <= time) {
            Spawn s = queue.remove(0);
            Mob m = new Mob(s.type, s.row, s.hpScale);
            mobs.add(m);
            // A boss spawn also announces itself with a roar, a banner and a shake.
            if (s.type == RAVAGER) {
                playUi(SoundEvents.RAVAGER_ROAR, 0.9f, 0.8f);
                showBanner(Component.translatable("minigamesarcade.garden.boss_ravager").getString(), 0xFFFF8A65);
                shake(500, 2f);
            } else if (s.type == WARDEN) {
                playUi(SoundEvents.WARDEN_ROAR, 1.0f, 0.9f);
                showBanner(Component.translatable("minigamesarcade.garden.boss_warden").getString(), 0xFF2FE0E0);
                shake(700, 2.5f);
            }
        }
        // The clear test runs only while a wave is active, nothing is left to spawn and no next
        // wave is scheduled yet.
        if (wave > 0 && queue.isEmpty() && nextWaveAt < 0) {
            // cleared once the queue is dry and either little HP is left or 30s have passed
            float alive = 0;
            for (Mob m : mobs) alive += m.hp + m.armor;
            // Example: a wave whose spawns totaled 1000 health plus armor clears once living mobs
            // hold 250 or less, or 30 s after its last spawn time; mobs still alive keep walking
            // into the next wave.
            if (alive <= waveTotalHp * 0.25f || time - waveSpawnEnd > 30f) {
                // Flag waves pay an extra 250 per wave number: wave 3 gives 300, wave 5 gives 500
                // + 1250 = 1750.
                int bonus = 100 * wave + (waveIsFlag ? 250 * wave : 0);
                wavesSurvived = wave;
                addScore(bonus, fw / 2f, fh * 0.3f, 0xFFFFD54F);
                showBanner(Component.translatable("minigamesarcade.garden.wave_clear", wave).getString(), 0xFFFFD54F);
                playSound(SoundEvents.NOTE_BLOCK_CHIME, 1.5f, 0.6f);
                queueSound(120, SoundEvents.NOTE_BLOCK_CHIME, 2.0f, 0.6f);
                // After a flag wave the break lasts 8 s instead of 4.
                nextWaveAt = time + (waveIsFlag ? 8 : 4);
            }
        }
    }

    /**
     * Weighted random pick among the regular types unlocked by this wave whose unit cost fits the
     * remaining budget plus 0.5. Both loops must apply the same filter, so the subtraction walks
     * the same weights the total was built from.
     */
    private int pickType(int wave, float budget) {
        float total = 0;
        for (int t = 0; t < RAVAGER; t++) { // regular mobs only; bosses are queued separately
            if (MOB_FROM_WAVE[t] > wave || MOB_UNITS[t] > budget + 0.5f) continue;
            total += MOB_WEIGHT[t];
        }
        // Example: with zombie (5), husk (3) and baby (3) eligible, the total is 11; a pick of 6
        // is left at 1 after the zombie, goes to -2 on the husk, and the husk is returned.
        float pick = rnd() * total;
        for (int t = 0; t < RAVAGER; t++) {
            if (MOB_FROM_WAVE[t] > wave || MOB_UNITS[t] > budget + 0.5f) continue;
            pick -= MOB_WEIGHT[t];
            if (pick <= 0) return t;
        }
        // Fallback when no type qualified or rounding leaves pick above 0; startWave can ask with
        // a budget between 0.4 and 0.5, where nothing fits.
        return ZOMBIE;
    }

    /**
     * A repeat of the last row gets one reroll half the time, which makes back-to-back spawns in
     * the same row less likely without ruling them out.
     */
    private int pickRow() {
        int r = random.nextInt(ROWS);
        if (r == lastSpawnRow && random.nextBoolean()) r = random.nextInt(ROWS);
        lastSpawnRow = r;
        return r;
    }

    /**
     * Fills the queue for wave n. It draws mob types until the unit budget is spent, then
     * schedules them either evenly or, on every fifth wave, as a trickle followed by a dense
     * burst, adding bosses on multiples of ten.
     */
    private void startWave(int n) {
        wave = n;
        waveIsFlag = n % 5 == 0;
        // The budget is 2 + 2n units, doubled on flag waves, so wave 3 gets 8 units and wave 5
        // gets 24.
        float budget = 2 + n * 2;
        if (waveIsFlag) budget *= 2;
        List<Integer> types = new ArrayList<>();
        // Each pick subtracts its unit cost, and a pick costing more than what is left can push
        // the budget negative, which ends the loop; the 80-mob cap bounds the list.
        while (budget > 0.4f && types.size() < 80) {
            int t = pickType(n, budget);
            types.add(t);
            budget -= MOB_UNITS[t];
        }
        // mob HP scales up after wave 12
        float hs = n > 12 ? 1f + 0.07f * (n - 12) : 1f;
        // Example: wave 15 scales health by 1 + 0.07 * 3 = 1.21. Spawns begin one second after the
        // wave starts.
        float t0 = time + 1f;
        if (!waveIsFlag) {
            // spawns spread evenly over the wave with a little jitter
            float span = 4 + types.size() * 1.6f;
            for (int i = 0; i < types.size(); i++) {
                queue.add(new Spawn(t0 + span * i / types.size() + rnd(), types.get(i), pickRow(), hs));
            }
            playSound(SoundEvents.NOTE_BLOCK_DIDGERIDOO, 0.8f, 0.5f);
            showBanner(Component.translatable("minigamesarcade.garden.wave", n).getString(), 0xFFFFFFFF);
        } else {
            // flag wave: a trickle, then one huge wave
            int trickle = types.size() * 35 / 100;
            for (int i = 0; i < trickle; i++) {
                queue.add(new Spawn(t0 + 7f * i / Math.max(1, trickle), types.get(i), pickRow(), hs));
            }
            float burst = t0 + 9f;
            for (int i = trickle; i < types.size(); i++) {
                queue.add(new Spawn(burst + 3.5f * (i - trickle) / Math.max(1, types.size() - trickle),
                        types.get(i), pickRow(), hs));
            }
            hugeAt = burst - 0.6f; // the horn sounds just before the huge wave
            if (n % 10 == 0) {
                // Boss health grows by 0.15 for each ten waves after the first boss wave: 1.0 at
                // wave 10, 1.15 at wave 20 and 1.3 at wave 30.
                float bossHs = 1f + 0.15f * Math.max(0, n / 10 - 1);
                // every twentieth wave brings the warden, the other tenths the ravager; from wave 30 both
                if (n % 20 == 0 || n >= 30) queue.add(new Spawn(burst + 1.5f, WARDEN, 2, bossHs));
                if (n % 20 != 0 || n >= 30) queue.add(new Spawn(burst + 1.0f, RAVAGER, random.nextInt(ROWS), bossHs));
            }
            showBanner(Component.translatable("minigamesarcade.garden.flag_wave", n).getString(), 0xFFFF5252);
        }
        // Sorting merges the trickle, burst and boss entries into one time order, which the
        // front-pop in updateWaves relies on.
        queue.sort(Comparator.comparingDouble(s -> s.at));
        // waveTotalHp sums scaled base health plus armor per spawn, and waveSpawnEnd records the
        // latest due time; both feed the clear test.
        waveTotalHp = 0;
        float end = time;
        for (Spawn s : queue) {
            waveTotalHp += (MOB_HP[s.type] + MOB_ARMOR[s.type]) * s.hpScale;
            end = Math.max(end, s.at);
        }
        waveSpawnEnd = end;
    }

    /* ---- orbs ---- */
    private void updateOrbs(float dt) {
        // Sky orbs fall every 9..12 s at a random x between 32 and 255, stopping at a random floor
        // between 42 and 162.
        skyOrb -= dt;
        if (skyOrb <= 0) {
            skyOrb = SKY_ORB_PERIOD + rnd() * 3;
            float x = GX + 10 + rnd() * 223;
            // a sky orb drifts down to a random height
            orbs.add(new Orb(x, GY - 4, GY + 10 + rnd() * 120, 0, 16));
        }
        // Backward iteration lets collected or expired orbs be removed in place.
        for (int i = orbs.size() - 1; i >= 0; i--) {
            Orb o = orbs.get(i);
            if (o.collecting) {
                // A collected orb takes 0.45 s to glide to (14, 14); with the ease-out e = 1 - (1
                // - ct)^2 it has covered 75% of the way at ct 0.5.
                o.ct += dt / 0.45f;
                float e = 1 - (1 - Math.min(1, o.ct)) * (1 - Math.min(1, o.ct)); // ease-out
                o.x = o.sx + (14 - o.sx) * e;
                o.y = o.sy + (14 - o.sy) * e;
                if (o.ct >= 1) {
                    // Each orb is worth 25 XP, and the bank is capped at 9990.
                    xp = Math.min(9990, xp + 25);
                    orbs.remove(i);
                }
            } else {
                o.age += dt;
                if (o.y < o.floorY) {
                    // sunflower orbs are thrown up with spread, accelerating down; sky orbs just fall
                    o.x += o.vx * dt;
                    // The orb moves only while above its floor; vy gains 90 per second until it
                    // reaches 16, so a sunflower orb thrown at -40 rises for about 0.44 s before
                    // dropping.
                    o.y = Math.min(o.floorY, o.y + o.vy * dt);
                    if (o.vy < 16) o.vy += 90 * dt;
                }
                // Uncollected orbs vanish after 14 s, whether still falling or resting.
                if (o.age > 14) orbs.remove(i);
            }
        }
    }

    /* ---- defenders ---- */
    private Mob firstMobAhead(int row, float fromX, float range) {
        Mob best = null;
        for (Mob m : mobs) {
            if (m.dead || m.row != row || m.teleport > 0) continue;
            if (m.x < fromX - 4 || m.x > Math.min(LW + 2, fromX + range)) continue;
            if (best == null || m.x < best.x) best = m;
        }
        return best;
    }

    /**
     * Walks every grid cell and runs each defender's behavior; TNT is the only type that clears
     * its own cell here.
     */
    private void updateDefenders(float dt) {
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < COLS; c++) {
                Def d = grid[r][c];
                if (d == null) continue;
                d.flash = Math.max(0, d.flash - dt);
                d.anim = Math.max(0, d.anim - dt);
                float cx = colX(c), cy = rowY(r);
                switch (d.type) {
                    case SUNFLOWER -> {
                        d.t -= dt;
                        if (d.t <= 0) {
                            // After the first, randomly timed orb, a sunflower makes one every 20
                            // s, thrown up with a sideways speed of up to 15 units per second and
                            // landing 6..10 units below its center.
                            d.t = SUN_PERIOD;
                            d.anim = 0.5f;
                            orbs.add(new Orb(cx, cy - 6, cy + 6 + rnd() * 4, (rnd() - 0.5f) * 30, -40));
                        }
                    }
                    case DISPENSER, SNOW_GOLEM, BLAZE -> {
                        d.t = Math.max(0, d.t - dt);
                        // A shooter fires only while some mob is ahead in its row; otherwise its
                        // timer waits at 0 and it fires the moment one appears.
                        if (d.t <= 0 && firstMobAhead(r, cx, LW) != null) {
                            // Shot kinds are 0 for the dispenser arrow at 170 units/s, 1 for the
                            // snowball at 150 and 2 for the fireball at 140; each leaves 8 units
                            // right of the cell center.
                            int kind = d.type == DISPENSER ? 0 : d.type == SNOW_GOLEM ? 1 : 2;
                            shots.add(new Shot(kind, r, cx + 8, cy - 3,
                                    kind == 0 ? 170 : kind == 1 ? 150 : 140));
                            // Refire delays are 1.5 s for dispensers and snow golems and 1.4 s for
                            // the blaze.
                            d.t = d.type == DISPENSER ? 1.5f : d.type == SNOW_GOLEM ? 1.5f : 1.4f;
                            d.anim = 0.15f;
                            sfx(0, d.type == DISPENSER ? SoundEvents.DISPENSER_LAUNCH
                                    : d.type == SNOW_GOLEM ? SoundEvents.SNOW_GOLEM_SHOOT
                                    : SoundEvents.BLAZE_SHOOT, 1.0f + rnd() * 0.3f, 0.18f, 90);
                        }
                    }
                    case IRON_GOLEM -> {
                        d.t = Math.max(0, d.t - dt);
                        // The golem deals 60 to every mob from 2 units behind its center to 35.1
                        // ahead. The 1 s cooldown starts only if something was hit, so an idle
                        // golem strikes as soon as a mob enters reach.
                        if (d.t <= 0) {
                            boolean hit = false;
                            for (Mob m : mobs) {
                                if (!m.dead && m.row == r && m.x >= cx - 2 && m.x <= cx + CW * 1.3f) {
                                    hurt(m, 60, false);
                                    // bosses shrug off the knockback; anything else staggers
                                    if (m.type != RAVAGER && m.type != WARDEN) m.x += 6;
                                    hit = true;
                                }
                            }
                            if (hit) {
                                d.t = 1.0f;
                                d.anim = 0.25f;
                                sfx(1, SoundEvents.IRON_GOLEM_ATTACK, 1.0f, 0.35f, 120);
                            }
                        }
                    }
                    case TNT -> {
                        d.t -= dt;
                        // TNT counts down its 1 s fuse whether or not mobs are near.
                        if (d.t <= 0) {
                            // explodes once, hitting mobs in its row and the adjacent ones
                            grid[r][c] = null;
                            for (Mob m : mobs) {
                                if (!m.dead && Math.abs(m.row - r) <= 1 && Math.abs(m.x - cx) <= CW * 1.5f) {
                                    hurt(m, TNT_DAMAGE, true);
                                }
                            }
                            explosionFx(cx, cy, CW * 1.5f);
                        }
                    }
                    default -> {} // cactus is mob-side
                }
            }
        }
    }

    /**
     * Explosion effect shared by TNT and creepers: a ring for drawMobs plus particles, sound and
     * shake; it deals no damage itself.
     */
    private void explosionFx(float x, float y, float radius) {
        booms.add(new Boom(x, y, radius, ArcadeFrame.now()));
        burst(fx(x), fy(y), 40, 0xFFFF9800, 0.12f, 600);
        burst(fx(x), fy(y), 20, 0xFF616161, 0.06f, 800);
        playSound(SoundEvents.GENERIC_EXPLODE, 1.0f, 0.5f);
        shake(250, 2f);
    }

    /* ---- shots ---- */
    private void updateShots(float dt) {
        // Moves each shot, then resolves at most one hit per shot this tick.
        for (Shot s : shots) {
            s.x += s.vx * dt;
            // Shots that leave the field on either side are marked dead.
            if (s.x > SPAWN_X + 2 || s.x < -10) { s.dead = true; continue; }
            if (s.kind == 3) { // skeleton arrow: hits the first defender in its path
                // A skeleton arrow damages the defender in the cell it is over once it passes
                // within 6 units right of that cell's center; TNT is ignored, so arrows fly over
                // it.
                int c = (int) Math.floor((s.x - GX) / CW);
                if (c >= 0 && c < COLS) {
                    Def d = grid[s.row][c];
                    if (d != null && d.type != TNT && s.x < colX(c) + 6) {
                        damageDef(d, 40);
                        s.dead = true;
                    }
                }
                continue;
            }
            // A mob-bound shot hits the leftmost live, visible mob in its row within 5.5 units.
            Mob target = null;
            for (Mob m : mobs) {
                if (!m.dead && m.row == s.row && m.teleport <= 0 && Math.abs(m.x - s.x) < 5.5f) {
                    if (target == null || m.x < target.x) target = m;
                }
            }
            if (target != null) {
                s.dead = true;
                // Arrows deal 20, snowballs 20 plus a 4 s slow, and fireballs 30; fireballs also
                // set mobs other than husks burning for 3 s, which adds 30 more damage over time.
                switch (s.kind) {
                    case 0 -> hurt(target, 20, false);
                    case 1 -> { hurt(target, 20, false); target.slow = 4; }
                    default -> { hurt(target, 30, false); if (target.type != HUSK) target.burn = 3; }
                }
                sfx(2, SoundEvents.ARROW_HIT, 1.2f + rnd() * 0.4f, 0.12f, 70);
                int col = s.kind == 0 ? 0xFFBCAAA4 : s.kind == 1 ? 0xFFE3F2FD : 0xFFFF9800;
                burst(fx(s.x), fy(s.y), 4, col, 0.04f, 250);
            }
        }
    }

    /**
     * Subtracts damage, and removes the defender only if it is still the object in its cell, so a
     * Def already dug up or blown away is never cleared again and never clears a newer occupant.
     */
    private void damageDef(Def d, float dmg) {
        d.hp -= dmg;
        d.flash = 0.1f;
        if (d.hp <= 0 && grid[d.row][d.col] == d) {
            grid[d.row][d.col] = null;
            burst(fx(colX(d.col)), fy(rowY(d.row)), 14, 0xFF6D4C41, 0.06f, 500);
            sfx(3, SoundEvents.GRASS_BREAK, 0.9f, 0.5f, 80);
        }
    }

    /* ---- mobs ---- */
    private void hurt(Mob m, float dmg, boolean pierce) {
        // Non-piercing damage drains armor first and only the excess reaches health: a 20-damage
        // arrow on a bucket with 1100 armor leaves 1080 armor and full health. Piercing damage
        // zeroes armor and lands in full, and mobs that are mid-teleport take nothing.
        if (m.dead || m.teleport > 0) return;
        if (!pierce && m.armor > 0) {
            float a = Math.min(m.armor, dmg);
            m.armor -= a;
            dmg -= a;
            if (m.armor <= 0) { // armor broken
                sfx(4, SoundEvents.ANVIL_LAND, 1.8f, 0.25f, 100);
                burst(fx(m.x), fy(rowY(m.row) - 12), 8, 0xFFB0BEC5, 0.05f, 400);
            }
        } else if (pierce) m.armor = 0;
        // Health fractions before and after the hit are used to detect the enderman's thresholds.
        float before = m.hp / m.max;
        m.hp -= dmg;
        m.flash = 0.1f;
        // the enderman teleports when its health drops past 66% and 33%
        if (m.type == ENDERMAN && m.hp > 0) {
            float after = m.hp / m.max;
            // Example: at 300/450 (0.667), a 20-damage arrow leaves 280/450 (0.622), crossing 0.66
            // and triggering a hop; one large hit that crosses both thresholds hops only once.
            if ((before > 0.66f && after <= 0.66f) || (before > 0.33f && after <= 0.33f)) {
                teleport(m);
            }
        }
        if (m.hp <= 0) kill(m);
    }

    /**
     * The dead guard keeps a mob killed twice in one tick, for instance by a shot and a mower,
     * from scoring or counting twice.
     */
    private void kill(Mob m) {
        if (m.dead) return;
        m.dead = true;
        kills++;
        float y = rowY(m.row);
        // Bosses (RAVAGER and WARDEN) get gold score text, 60 particles, and the confetti and
        // flash below.
        int color = m.type >= RAVAGER ? 0xFFFFD54F : 0xFFB2FF59;
        addScore(MOB_POINTS[m.type], fx(m.x), fy(y - 14), color);
        burst(fx(m.x), fy(y), m.type >= RAVAGER ? 60 : 12,
                m.type == CREEPER ? 0xFF4CAF50 : 0xFF9E9E9E, 0.06f, 500);
        sfx(5, m.type == RAVAGER ? SoundEvents.RAVAGER_ROAR
                : SoundEvents.ZOMBIE_DEATH, m.type == BABY ? 1.6f : 0.9f + rnd() * 0.3f, 0.25f, 90);
        if (m.type >= RAVAGER) {
            // boss killed
            confetti(50);
            flash(0xFFD54F, 300, 90);
            showBanner(Component.translatable("minigamesarcade.garden.boss_down").getString(), 0xFFFFD54F);
        }
    }

    /**
     * Moves an enderman one row up or down, inward at the edges (row 0 always goes to 1, row 4 to
     * 3), and leaves it untargetable and still for 0.35 s; x is unchanged, so it can land on a
     * defender.
     */
    private void teleport(Mob m) {
        int dir = m.row == 0 ? 1 : m.row == ROWS - 1 ? -1 : (random.nextBoolean() ? 1 : -1);
        burst(fx(m.x), fy(rowY(m.row)), 12, 0xFFCC00FA, 0.05f, 450);
        m.row += dir;
        m.teleport = 0.35f;
        m.blocked = 0;
        burst(fx(m.x), fy(rowY(m.row)), 12, 0xFFCC00FA, 0.05f, 450);
        sfx(6, SoundEvents.ENDERMAN_TELEPORT, 1.0f, 0.35f, 60);
    }

    /**
     * Finds the defender under a mob's leading edge, 1.5 units left of its center: a mob at x 50
     * checks column (51.5 - 22) / 27 = 1. TNT doesn't block, so mobs walk over it.
     */
    private Def blocker(Mob m) {
        int c = (int) Math.floor((m.x + 1.5f - GX) / CW); // leading edge
        if (c < 0 || c >= COLS) return null;
        Def d = grid[m.row][c];
        return (d != null && d.type != TNT) ? d : null;
    }

    /**
     * Each mob runs its countdowns, burn damage and groans first, then its type-specific action,
     * then eating and walking, and last the house check; a mob that dies or hops partway skips the
     * rest through continue.
     */
    private void updateMobs(float dt) {
        for (Mob m : mobs) {
            if (m.dead) continue;
            m.flash = Math.max(0, m.flash - dt);
            m.beam = Math.max(0, m.beam - dt);
            // A teleporting mob only waits out its timer, with no movement, eating, burning or
            // slow countdown.
            if (m.teleport > 0) { m.teleport -= dt; continue; }
            // slowF is read before slow is decremented, so a mob slowed this tick still moves at
            // half speed.
            float slowF = m.slow > 0 ? 0.5f : 1f;
            m.slow = Math.max(0, m.slow - dt);
            if (m.burn > 0) { // burning ignores armor
                m.burn -= dt;
                // Burn takes 10 health per second directly, bypassing hurt, so it never triggers
                // an enderman hop.
                m.hp -= 10 * dt;
                if (m.hp <= 0) { kill(m); continue; }
            }
            m.groan -= dt;
            // Only mobs already on the visible field groan, and only zombie kinds make a sound,
            // through one shared channel with a 1.5 s cooldown.
            if (m.groan <= 0 && m.x < LW) {
                m.groan = 8 + rnd() * 10;
                if (m.type <= BUCKET) {
                    sfx(7, SoundEvents.ZOMBIE_AMBIENT, m.type == BABY ? 1.7f : 0.9f + rnd() * 0.2f, 0.15f, 1500);
                }
            }
            Def d = blocker(m);
            m.eating = false;
            boolean move = true;
            // A creeper never eats: once blocked it keeps fusing even if the defender is removed,
            // and after 1.2 s it deals 1800 to every defender in the 3 by 3 cells around its
            // leading-edge cell.
            if (m.type == CREEPER) {
                if (d != null || m.fuse > 0) {
                    // it stops and fuses once it reaches a defender
                    move = false;
                    // The hiss plays only on the first fused tick, while fuse is still exactly 0.
                    if (m.fuse == 0) sfx(8, SoundEvents.CREEPER_PRIMED, 1.0f, 0.4f, 100);
                    m.fuse += dt;
                    if (m.fuse >= 1.2f) {
                        int c = (int) Math.floor((m.x + 1.5f - GX) / CW);
                        for (int rr = m.row - 1; rr <= m.row + 1; rr++) {
                            for (int cc = c - 1; cc <= c + 1; cc++) {
                                if (rr >= 0 && rr < ROWS && cc >= 0 && cc < COLS && grid[rr][cc] != null) {
                                    damageDef(grid[rr][cc], TNT_DAMAGE);
                                }
                            }
                        }
                        // The creeper is marked dead directly rather than through kill, so its
                        // blast scores no points and adds no kill.
                        m.dead = true;
                        explosionFx(m.x, rowY(m.row), CW * 1.5f);
                        continue;
                    }
                }
            } else if (m.type == SKELETON && d == null) {
                // stops and shoots at the nearest defender within range
                Def target = null;
                for (int c = COLS - 1; c >= 0; c--) { // rightmost block he can see
                    Def t = grid[m.row][c];
                    // The target must lie left of the skeleton within 4.5 cells (121.5 units) and
                    // must not be TNT, and the skeleton must be at x 266 or less; a blocked
                    // skeleton eats instead of shooting.
                    if (t != null && t.type != TNT && colX(c) < m.x && m.x - colX(c) <= CW * 4.5f && m.x <= SPAWN_X - 14) {
                        target = t;
                        break;
                    }
                }
                if (target != null) {
                    move = false;
                    m.shoot -= dt;
                    // shoot starts at 0, so the first arrow leaves as soon as the skeleton stops,
                    // and later ones follow every 2.2 s, each dealing 40 to a defender.
                    if (m.shoot <= 0) {
                        m.shoot = 2.2f;
                        shots.add(new Shot(3, m.row, m.x - 6, rowY(m.row) - 4, -150));
                        sfx(9, SoundEvents.SKELETON_SHOOT, 1.0f, 0.25f, 100);
                    }
                }
            } else if (m.type == WARDEN) {
                // The boom timer keeps counting down while nothing is in reach, so a ready warden
                // fires the moment a defender comes within five cells (135 units); unlike the
                // skeleton, it can target TNT.
                m.boom -= dt;
                if (m.boom <= 0 && m.x <= SPAWN_X - 14) {
                    // sonic boom at the nearest defender within five cells
                    Def target = null;
                    for (int c = COLS - 1; c >= 0; c--) {
                        Def t = grid[m.row][c];
                        if (t != null && colX(c) < m.x && m.x - colX(c) <= CW * 5) {
                            target = t;
                            break;
                        }
                    }
                    if (target != null) {
                        // A hit resets the cooldown to 7 s and starts a 0.45 s beam toward the
                        // target's column for drawMobs to show.
                        m.boom = 7f;
                        m.beam = 0.45f;
                        m.beamX = colX(target.col);
                        damageDef(target, 1200);
                        playUi(SoundEvents.WARDEN_SONIC_BOOM, 1.0f, 0.5f);
                        shake(250, 1.5f);
                    }
                }
            }
            // Every blocked mob except a creeper stops and eats at MOB_EAT per second, so a
            // ravager deals 500 per second and a warden 800.
            if (d != null && m.type != CREEPER) {
                move = false;
                m.eating = true;
                // slowed mobs eat at half speed
                damageDef(d, MOB_EAT[m.type] * slowF * dt);
                if (d.type == CACTUS) { // the cactus hurts mobs eating it
                    // Cactus thorns deal 20 per second directly to health, ignoring armor.
                    m.hp -= 20 * dt;
                    if (m.hp <= 0) { kill(m); continue; }
                }
                sfx(10, SoundEvents.GENERIC_EAT.value(), 0.8f + rnd() * 0.4f, 0.15f, 260);
                if (m.type == ENDERMAN) { // blocked over a second: teleport to an adjacent row
                    m.blocked += dt;
                    if (m.blocked > 1.0f) { teleport(m); continue; }
                }
            }
            if (move) {
                // Walking and the bob phase both scale with slowF, so slowed mobs also bob half as
                // fast.
                m.x -= MOB_SPEED[m.type] * slowF * dt;
                m.phase += dt * MOB_SPEED[m.type] * slowF * 0.9f;
            }
            // reached the house
            if (m.x < GX - 4) {
                // Crossing x 18 launches the row's unused mower. With no mower left and none
                // running, crossing x 10 ends the game, and the return skips the remaining mobs
                // for this tick.
                if (mower[m.row] && !mowerRun[m.row]) {
                    mowerRun[m.row] = true;
                    mower[m.row] = false;
                    playUi(SoundEvents.MINECART_RIDING, 1.2f, 0.5f);
                } else if (!mowerRun[m.row] && m.x < GX - 12) {
                    gameOver();
                    return;
                }
            }
        }
    }

    /**
     * A running mower moves right at 170 units per second and kills every live mob in its row
     * within 14 units ahead of it; past x 290 it stops, and that row has no mower after that.
     */
    private void updateMowers(float dt) {
        for (int r = 0; r < ROWS; r++) {
            if (!mowerRun[r]) continue;
            mowerX[r] += 170 * dt;
            for (Mob m : mobs) {
                if (!m.dead && m.row == r && m.x <= mowerX[r] + 14) kill(m);
            }
            if (mowerX[r] > LW + 20) mowerRun[r] = false;
        }
    }

    /**
     * The guard ignores repeated calls; setting endAt switches tickGame to its closing delay.
     */
    private void gameOver() {
        if (endAt >= 0) return;
        endAt = time;
        showBanner(Component.translatable("minigamesarcade.garden.lost").getString(), 0xFFFF5252);
        playUi(SoundEvents.ZOMBIE_ATTACK_WOODEN_DOOR, 0.8f, 0.7f);
        playSound(SoundEvents.NOTE_BLOCK_DIDGERIDOO, 0.5f, 0.6f);
        flash(0xFF0000, 500, 110);
        shake(600, 3);
    }

    /* ---- rendering ---- */
    /** draws one sprite; {@code bottom} in design px, scaled by {@code px} */
    private static void sprite(GuiGraphicsExtractor g, Sprite s, float cx, float bottom, float px,
                               boolean flip, float whiteness, int alpha) {
        g.pose().pushMatrix();
        // Translating to the top-left corner and scaling by px draws each sprite pixel as a
        // px-sized square, with the sprite centered on cx and its bottom edge at bottom.
        g.pose().translate(cx - s.w * px / 2f, bottom - s.h * px);
        g.pose().scale(px, px);
        for (int y = 0; y < s.h; y++) {
            for (int x = 0; x < s.w; x++) {
                // flip mirrors the sprite by reading each row from its right end.
                int c = s.px[y * s.w + (flip ? s.w - 1 - x : x)];
                if (c == 0) continue;
                // whiteness blends toward white for the hit flash; an alpha below 255 replaces the
                // color's own alpha, which previews and teleporting mobs use.
                if (whiteness > 0) c = ArcadeFrame.lerpColor(c, 0xFFFFFFFF, whiteness);
                if (alpha < 255) c = ArcadeFrame.withAlpha(c & 0xFFFFFF, alpha);
                g.fill(x, y, x + 1, y + 1, c);
            }
        }
        g.pose().popMatrix();
    }

    @Override
    protected void drawField(GuiGraphicsExtractor g, long now, int mouseX, int mouseY) {
        // The mouse is converted to design units with the field origin and scale for the hover
        // preview; the pose transform then lets every draw call below use design units.
        hoverX = (mouseX - gx0) / scale;
        hoverY = (mouseY - gy0) / scale;
        g.pose().pushMatrix();
        g.pose().translate(gx0, gy0);
        g.pose().scale(scale, scale);
        drawLawn(g, now);
        drawSeedBar(g, now);
        // defenders go under the mobs
        drawDefenders(g, now);
        g.nextStratum();
        drawMobs(g, now);
        drawShots(g);
        drawOrbs(g, now);
        drawMeter(g, now);
        drawBanner(g);
        g.pose().popMatrix();
    }

    /** the checkered lawn, the path, the hover preview and the mower carts */
    private void drawLawn(GuiGraphicsExtractor g, long now) {
        g.fill(0, 0, (int) LW, 200, 0xFF2E4A1E); // grass between cells
        // path on the left
        g.fill(0, (int) GY, (int) GX, (int) (GY + ROWS * CH), 0xFF6D4C41);
        // Horizontal lines every 6 units stripe the path.
        for (int y = (int) GY; y < GY + ROWS * CH; y += 6) {
            g.fill(0, y, (int) GX, y + 1, 0xFF4E342E);
        }
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < COLS; c++) {
                // Light and dark cells alternate by the parity of row plus column.
                boolean light = (r + c) % 2 == 0;
                int x0 = (int) (GX + c * CW), y0 = (int) (GY + r * CH);
                g.fill(x0, y0, (int) (x0 + CW), (int) (y0 + CH), light ? 0xFF5DA03A : 0xFF4E8C30);
                // a few deterministic blades of texture so the lawn isn't flat
                int seed = r * 31 + c * 17;
                // Blade offsets come from the cell's seed, so they stay fixed from frame to frame:
                // for row 1, column 2 the seed is 65, and the first blade sits 6 units right of x0
                // + 3 and 15 below y0 + 4.
                for (int k = 0; k < 3; k++) {
                    int tx = x0 + 3 + (seed * (k + 3)) % (int) (CW - 6);
                    int ty = y0 + 4 + (seed * (k + 7)) % (int) (CH - 8);
                    g.fill(tx, ty, tx + 1, ty + 2, light ? 0xFF6FB848 : 0xFF5D9E3A);
                }
            }
        }
        // the strip at the far edge
        g.fill((int) (GX + COLS * CW), (int) GY, (int) LW, (int) (GY + ROWS * CH), 0xFF7A5A3A);
        // hover: tint the cell and float the held defender there
        int hc = (int) Math.floor((hoverX - GX) / CW);
        // The preview shows only while playing with a card or the shovel in hand: white where the
        // action is allowed (an empty cell for planting, an occupied one for digging), red
        // otherwise, plus a faint copy of the held defender.
        int hr = (int) Math.floor((hoverY - GY) / CH);
        if (state == State.PLAYING && hc >= 0 && hc < COLS && hr >= 0 && hr < ROWS
                && (selected >= 0 || shovel)) {
            int x0 = (int) (GX + hc * CW), y0 = (int) (GY + hr * CH);
            boolean ok = shovel ? grid[hr][hc] != null : grid[hr][hc] == null;
            g.fill(x0, y0, (int) (x0 + CW), (int) (y0 + CH), ok ? 0x40FFFFFF : 0x40FF0000);
            if (ok && selected >= 0) {
                drawDefIcon(g, selected, colX(hc), rowY(hr), now, 120);
            }
        }
        // mower carts
        for (int r = 0; r < ROWS; r++) {
            // Carts are drawn while waiting or running; a used cart disappears once it stops.
            if (mower[r] || mowerRun[r]) {
                sprite(g, CART_SPRITE, mowerX[r] + 7, rowY(r) + 8, 1.2f, false, 0, 255);
            }
        }
    }

    /** a defender's icon; low alpha draws the faint placement preview */
    private void drawDefIcon(GuiGraphicsExtractor g, int type, float cx, float cy, long now, int alpha) {
        // Snow golems, iron golems and blazes are drawn as sprites at any alpha; the other types
        // use their item icon at full alpha and a faint disc for the placement preview.
        switch (type) {
            case SNOW_GOLEM -> sprite(g, SNOW_GOLEM_SPRITE, cx, cy + 11, 1.3f, false, 0, alpha);
            case IRON_GOLEM -> sprite(g, IRON_GOLEM_SPRITE, cx, cy + 12, 1.4f, false, 0, alpha);
            case BLAZE -> {
                // The blaze bobs 1.5 units on a 200 ms sine, and its four rods orbit 90 degrees
                // apart on an ellipse 8 wide and 3 tall.
                float bob = (float) Math.sin(now / 200.0) * 1.5f;
                for (int i = 0; i < 4; i++) { // the blaze's rods
                    double a = now / 300.0 + i * Math.PI / 2;
                    float rx = cx + (float) Math.cos(a) * 8;
                    float ry = cy + 4 + (float) Math.sin(a) * 3 + bob;
                    g.fill(Math.round(rx), Math.round(ry - 3), Math.round(rx) + 2, Math.round(ry + 3),
                            ArcadeFrame.withAlpha(0xFFD860, alpha));
                }
                sprite(g, BLAZE_SPRITE, cx, cy + 6 + bob, 1.4f, true, 0, alpha);
            }
            default -> {
                if (alpha >= 200) {
                    ArcadeFrame.itemIcon(g, icons[type], cx - 9, cy - 9, 18);
                } else {
                    ArcadeFrame.disc(g, cx, cy, 8, ArcadeFrame.withAlpha(0xFFFFFF, alpha / 3));
                }
            }
        }
    }

    /**
     * The seed bar shows the XP bank at the left, then eight cards and the shovel card, placed
     * with the click test's card positions rounded to whole units.
     */
    private void drawSeedBar(GuiGraphicsExtractor g, long now) {
        g.fill(0, 0, (int) LW, (int) (GY - 2), 0xFF3E2723); // the bar's dark brown
        g.fill(0, (int) (GY - 2), (int) LW, (int) GY, 0xFF1B100C);
        // XP bank: a green XP orb next to the count
        g.fill(1, 1, (int) (CARD_X - 2), (int) (GY - 4), 0xFF1B100C);
        ArcadeFrame.disc(g, 17, 11, 7, 0xFF7CFC00);
        ArcadeFrame.disc(g, 17, 11, 5, 0xFFD4FF3A);
        ArcadeFrame.disc(g, 15, 9, 1.5f, 0xFFFFFFFF);
        ArcadeFrame.scaledText(g, font, String.valueOf(xp), 17, 20, 0.7f, 0xFFFFFFFF, false);
        for (int i = 0; i < DEF_TYPES; i++) {
            int cx = Math.round(CARD_X + i * CARD_STEP);
            boolean ready = recharge[i] <= 0;
            boolean afford = xp >= COST[i];
            // The held card's border cycles colors; otherwise a light border marks a card that is
            // both recharged and affordable.
            int border = selected == i ? ArcadeFrame.rainbow(now, 0) :
                    (ready && afford ? 0xFFFFE082 : 0xFF6D4C41);
            g.fill(cx - 1, 1, (int) (cx + CARD_W) + 1, (int) (GY - 3), border);
            g.fill(cx, 2, (int) (cx + CARD_W), (int) (GY - 4), 0xFFC8B98C); // card face, tan
            g.fill(cx + 1, 3, (int) (cx + CARD_W - 1), 21, 0xFF8BC34A);
            drawDefIcon(g, i, cx + CARD_W / 2f, 12, now, 0xFF);
            // the cost under the icon
            ArcadeFrame.scaledText(g, font, String.valueOf(COST[i]), cx + CARD_W / 2f, 22, 0.5f,
                    afford ? 0xFF3E2723 : 0xFFC62828, false);
            if (!ready) {
                // The dark shade covers 26 * f units from the top, where f is the fraction of
                // recharge left, so a cactus with 10 of 20 s left is covered by 13.
                float f = recharge[i] / RECHARGE[i]; // recharge shade
                g.fill(cx, 2, (int) (cx + CARD_W), 2 + Math.round(26 * f), 0xA0000000);
            } else if (!afford) {
                // A recharged card the player can't afford gets a lighter shade over the whole
                // card instead.
                g.fill(cx, 2, (int) (cx + CARD_W), (int) (GY - 4), 0x60000000);
            }
            // The number in the corner matches the 1..8 key that selects the card.
            ArcadeFrame.scaledText(g, font, String.valueOf(i + 1), cx + 3, 3, 0.4f, 0xFFFFFFFF, false);
        }
        // shovel card
        float sx = SHOVEL_X;
        g.fill((int) sx - 1, 1, (int) (sx + CARD_W) + 1, (int) (GY - 3),
                shovel ? ArcadeFrame.rainbow(now, 0) : 0xFF6D4C41);
        g.fill((int) sx, 2, (int) (sx + CARD_W), (int) (GY - 4), 0xFF5D4037);
        ArcadeFrame.itemIcon(g, SHOVEL, sx + 3, 4, 18);
        // The S label names the shovel key.
        ArcadeFrame.scaledText(g, font, "S", sx + CARD_W - 3, 3, 0.4f, 0xFFFFFFFF, false);
    }

    /**
     * Shared icon for the shovel card.
     */
    private static final ItemStack SHOVEL = new ItemStack(Items.IRON_SHOVEL);

    private void drawDefenders(GuiGraphicsExtractor g, long now) {
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < COLS; c++) {
                Def d = grid[r][c];
                if (d == null) continue;
                float cx = colX(c), cy = rowY(r);
                // shadow
                g.fill(Math.round(cx - 8), Math.round(cy + 9),
                        Math.round(cx + 8), Math.round(cy + 11), 0x40000000);
                if (d.type == TNT) {
                    boolean blink = (now / 100) % 2 == 0; // fuse: 10 changes/sec
                    // The TNT icon rises by up to 3 units as the fuse burns from 1 s to 0.
                    ArcadeFrame.itemIcon(g, icons[TNT], cx - 9, cy - 9 - (1 - d.t / TNT_FUSE) * 3, 18);
                    if (blink) g.fill(Math.round(cx - 9), Math.round(cy - 9), Math.round(cx + 9), Math.round(cy + 9), 0x60FFFFFF);
                    continue;
                }
                // A 1.5-unit bounce plays while anim runs after firing or producing; sunflowers
                // also sway, with the phase shifted by column.
                float bounce = d.anim > 0 ? (float) Math.sin(d.anim * 20) * 1.5f : 0;
                if (d.type == SUNFLOWER) bounce += (float) Math.sin(now / 400.0 + c) * 0.8f;
                drawDefIcon(g, d.type, cx, cy + bounce, now, 0xFF);
                if (d.flash > 0) g.fill(Math.round(cx - 8), Math.round(cy - 8), Math.round(cx + 8), Math.round(cy + 8), 0x50FF0000);
                // The health bar appears only once damaged: green above 50%, yellow above 25%, red
                // below that.
                if (d.hp < d.max) {
                    float f = Math.max(0, d.hp / d.max);
                    g.fill(Math.round(cx - 8), Math.round(cy - 12), Math.round(cx + 8), Math.round(cy - 11), 0xFF3A0000);
                    g.fill(Math.round(cx - 8), Math.round(cy - 12), Math.round(cx - 8 + 16 * f), Math.round(cy - 11),
                            f > 0.5f ? 0xFF66BB6A : f > 0.25f ? 0xFFFFCA28 : 0xFFEF5350);
                }
            }
        }
    }

    /**
     * Draws live mobs with their status effects and health bars, then the explosion rings.
     */
    private void drawMobs(GuiGraphicsExtractor g, long now) {
        // sorted by row so lower rows draw over upper ones
        List<Mob> sorted = new ArrayList<>(mobs);
        // List.sort is stable, so mobs within a row keep their list order.
        sorted.sort(Comparator.comparingInt(m -> m.row));
        for (Mob m : sorted) {
            // Mobs stay hidden until they have walked 2 units in from SPAWN_X.
            if (m.dead || m.x > SPAWN_X - 2) continue;
            float y = rowY(m.row) + 11; // feet line
            float bob = (float) Math.abs(Math.sin(m.phase)) * 1.2f;
            // Eating replaces the walk bob with a faster chewing bob.
            if (m.eating) bob = (float) Math.abs(Math.sin(now / 90.0)) * 1.5f;
            float white = m.flash > 0 ? 0.6f : 0;
            // Teleporting mobs draw at alpha 90.
            int alpha = m.teleport > 0 ? 90 : 0xFF;
            g.fill(Math.round(m.x - 6), Math.round(y - 1), Math.round(m.x + 6), Math.round(y + 1), 0x40000000);
            switch (m.type) {
                case ZOMBIE, BUCKET, BABY -> sprite(g, ZOMBIE_SPRITE, m.x, y - bob,
                        m.type == BABY ? 0.85f : 1.3f, false, white, alpha);
                case HUSK -> sprite(g, HUSK_SPRITE, m.x, y - bob, 1.3f, false, white, alpha);
                case CREEPER -> {
                    // A fusing creeper blinks near-white every 80 ms and swells by 0.15 scale per
                    // fused second, reaching 1.48 at detonation.
                    float w = m.fuse > 0 && (now / 80) % 2 == 0 ? 0.8f : white; // hissing flash
                    float px = 1.3f + (m.fuse > 0 ? m.fuse * 0.15f : 0);
                    sprite(g, CREEPER_SPRITE, m.x, y, px, false, w, alpha);
                }
                case SKELETON -> sprite(g, SKELETON_SPRITE, m.x, y - bob, 1.3f, false, white, alpha);
                case ENDERMAN -> sprite(g, ENDERMAN_SPRITE, m.x, y - bob, 1.15f, false, white, alpha);
                case RAVAGER -> sprite(g, RAVAGER_SPRITE, m.x + 4, y - bob, 1.9f, false, white, alpha);
                case WARDEN -> {
                    sprite(g, WARDEN_SPRITE, m.x, y - bob, 1.75f, false, white, alpha);
                    // pulsing glow on his chest
                    float pulse = (float) (0.5 + 0.5 * Math.sin(now / 150.0));
                    ArcadeFrame.disc(g, m.x, y - 20, 4 + pulse * 2, ArcadeFrame.withAlpha(0x2FE0E0, (int) (60 * pulse)));
                }
                default -> {}
            }
            // the bucket sits on its head while its armor lasts
            if (m.type == BUCKET && m.armor > 0) {
                // The bucket's height subtracts the same bob as the sprite, so it stays on the
                // head while walking or eating.
                float hx = m.x, hy = y - 20.8f - bob;
                g.fill(Math.round(hx - 5), Math.round(hy - 2), Math.round(hx + 5), Math.round(hy + 4), 0xFF9EA4AA);
                g.fill(Math.round(hx - 5), Math.round(hy - 2), Math.round(hx + 5), Math.round(hy - 1), 0xFFD0D4D8);
                g.fill(Math.round(hx - 4), Math.round(hy + 1), Math.round(hx + 4), Math.round(hy + 2), 0xFF6E747A);
            }
            // A blue tint marks slowed mobs; a flame square blinks every 120 ms while a mob burns.
            if (m.slow > 0) g.fill(Math.round(m.x - 6), Math.round(y - 22), Math.round(m.x + 6), Math.round(y), 0x3080D8FF);
            if (m.burn > 0 && (now / 120) % 2 == 0) {
                g.fill(Math.round(m.x - 2), Math.round(y - 24), Math.round(m.x + 2), Math.round(y - 20), 0xC0FF9800);
            }
            if (m.beam > 0) { // warden shockwave rays
                // Beam alpha fades from 200 to 0 over the 0.45 s beam, which spans from the target
                // column to 8 units left of the warden.
                int a = (int) (200 * m.beam / 0.45f);
                g.fill(Math.round(m.beamX), Math.round(y - 22), Math.round(m.x - 8), Math.round(y - 16),
                        ArcadeFrame.withAlpha(0x2FE0E0, a));
                g.fill(Math.round(m.beamX), Math.round(y - 20), Math.round(m.x - 8), Math.round(y - 18),
                        ArcadeFrame.withAlpha(0xFFFFFF, a));
            }
            // health bar on bosses and on anything damaged
            if (m.type >= RAVAGER || m.hp < m.max) {
                // Bosses get a 24-wide bar and other mobs 12, placed higher for the tall enderman
                // and the bosses.
                float w = m.type >= RAVAGER ? 24 : 12;
                float f = Math.max(0, m.hp / m.max);
                float top = y - (m.type == ENDERMAN ? 30 : m.type >= RAVAGER ? 34 : 24);
                g.fill(Math.round(m.x - w / 2), Math.round(top), Math.round(m.x + w / 2), Math.round(top + 1), 0xFF3A0000);
                g.fill(Math.round(m.x - w / 2), Math.round(top), Math.round(m.x - w / 2 + w * f), Math.round(top + 1),
                        m.type >= RAVAGER ? 0xFFFF5252 : 0xFFE57373);
            }
        }
        for (Boom b : booms) {
            // t runs from 0 to 1 over 500 ms, growing the outer ring from 0.4 to 1.2 times the
            // radius while both rings fade out.
            float t = (now - b.born) / 500f;
            ArcadeFrame.disc(g, b.x, b.y, b.r * (0.4f + t * 0.8f),
                    ArcadeFrame.withAlpha(0xFFB74D, (int) (170 * (1 - t))));
            ArcadeFrame.disc(g, b.x, b.y, b.r * 0.5f * (0.4f + t),
                    ArcadeFrame.withAlpha(0xFFFDE7, (int) (200 * (1 - t))));
        }
    }

    /**
     * Kind 0 draws an arrow pointing right, kinds 1 and 2 draw discs, and the default (skeleton
     * arrows) draws a shaft with its head on the left.
     */
    private void drawShots(GuiGraphicsExtractor g) {
        for (Shot s : shots) {
            switch (s.kind) {
                case 0 -> { // arrow
                    g.fill(Math.round(s.x - 6), Math.round(s.y), Math.round(s.x), Math.round(s.y + 1), 0xFF8D6E63);
                    g.fill(Math.round(s.x), Math.round(s.y - 1), Math.round(s.x + 2), Math.round(s.y + 2), 0xFFB0BEC5);
                    g.fill(Math.round(s.x - 7), Math.round(s.y - 1), Math.round(s.x - 5), Math.round(s.y + 2), 0xFFEEEEEE);
                }
                case 1 -> ArcadeFrame.disc(g, s.x, s.y, 2.5f, 0xFFF4F8FF);
                case 2 -> {
                    ArcadeFrame.disc(g, s.x, s.y, 3.2f, 0xFFFF6F00);
                    ArcadeFrame.disc(g, s.x + 0.5f, s.y, 1.8f, 0xFFFFE082);
                }
                default -> {
                    g.fill(Math.round(s.x), Math.round(s.y), Math.round(s.x + 6), Math.round(s.y + 1), 0xFFBDBDBD);
                    g.fill(Math.round(s.x - 2), Math.round(s.y - 1), Math.round(s.x), Math.round(s.y + 2), 0xFF757575);
                }
            }
        }
    }

    private void drawOrbs(GuiGraphicsExtractor g, long now) {
        for (Orb o : orbs) {
            // After 11 s an uncollected orb blinks every 120 ms ahead of its removal at 14 s.
            if (!o.collecting && o.age > 11 && (now / 120) % 2 == 0) continue; // last seconds flicker
            // Each orb's glow pulse takes its phase from x, so orbs don't pulse in unison.
            float pulse = (float) (0.5 + 0.5 * Math.sin(now / 160.0 + o.x));
            ArcadeFrame.disc(g, o.x, o.y, 6.5f + pulse, ArcadeFrame.withAlpha(0xB2FF59, 70));
            ArcadeFrame.disc(g, o.x, o.y, 4.5f, 0xFF7CFC00);
            ArcadeFrame.disc(g, o.x, o.y, 3f, 0xFFD4FF3A); // XP orbs are green
            g.fill(Math.round(o.x - 2), Math.round(o.y - 2), Math.round(o.x - 1), Math.round(o.y - 1), 0xFFFFFFFF);
        }
    }

    /** the flag meter; its progress never passes 100% */
    private void drawMeter(GuiGraphicsExtractor g, long now) {
        int y = (int) METER_Y;
        g.fill(0, y, (int) LW, y + 8, 0xFF1B100C);
        // progress inside the current block of five waves
        int blockStart = Math.max(0, (Math.max(1, wave) - 1) / 5 * 5);
        float x0 = 150, w = 112;
        g.fill((int) x0, y + 2, (int) (x0 + w), y + 6, 0xFF3E2723);
        float prog = 0;
        if (wave > 0) {
            // A wave that is still spawning counts as half: at wave 7 with spawns pending, within
            // = 7 - 5 - 0.5 = 1.5 and the bar is 30% full, and a cleared flag wave fills the bar
            // completely.
            float within = wave - blockStart - (queue.isEmpty() ? 0 : 0.5f);
            prog = Math.max(0, Math.min(1, within / 5f));
        }
        // Progress fills leftward from the right end of the bar.
        g.fill(Math.round(x0 + w - w * prog), y + 2, (int) (x0 + w), y + 6, 0xFF8BC34A); // filled from the right
        // the five wave markers
        for (int i = 1; i <= 5; i++) {
            // Markers sit at every fifth of the bar measured from the right; the fifth, at the
            // left end, is the red flag.
            float fxp = x0 + w - w * i / 5f;
            boolean flag = i == 5;
            g.fill(Math.round(fxp), y + 1, Math.round(fxp) + 1, y + 7, flag ? 0xFFFF5252 : 0xFFBCAAA4);
            if (flag) g.fill(Math.round(fxp) + 1, y + 1, Math.round(fxp) + 4, y + 3, 0xFFFF5252);
        }
        // the head riding the bar
        ArcadeFrame.disc(g, x0 + w - w * prog, y + 4, 3, 0xFF4E8F3A);
        // Before wave 1, the label counts down whole seconds to the start at 18 s.
        String label = wave == 0 && state == State.PLAYING
                ? Component.translatable("minigamesarcade.garden.first_wave",
                        Math.max(0, (int) Math.ceil(18 - time))).getString()
                : Component.translatable("minigamesarcade.garden.wave_short", Math.max(1, wave)).getString();
        g.pose().pushMatrix();
        g.pose().translate(4, y + 1.5f);
        g.pose().scale(0.6f, 0.6f);
        g.text(font, label, 0, 0, 0xFFFFE082, false);
        // the name of whatever you're holding
        String help = selected >= 0 ? Component.translatable("minigamesarcade.garden.def." + DEF_KEY[selected]).getString()
                : shovel ? Component.translatable("minigamesarcade.garden.shovel").getString() : "";
        // The held item's name is drawn 60 units right of the label inside the same 0.6 scale,
        // which puts it 36 design units further in.
        g.text(font, help, 60, 0, 0xFFC8E6C9, false);
        g.pose().popMatrix();
    }

    private void drawBanner(GuiGraphicsExtractor g) {
        // Banners last 2.6 s of game time: a 0.2 s fade-in, full strength until 2.0 s, then a 0.6
        // s fade-out; they are hidden whenever the game is not playing.
        float t = time - bannerAt;
        if (banner.isEmpty() || t > 2.6f || state != State.PLAYING) return;
        float a = t < 0.2f ? t / 0.2f : t > 2.0f ? 1 - (t - 2.0f) / 0.6f : 1;
        int alpha = (int) (255 * Math.max(0, Math.min(1, a)));
        // Text starts at scale 1.9 and shrinks to 1.3 over the fade-in, passing 1.6 at t = 0.1.
        float s = 1.3f + (t < 0.2f ? (0.2f - t) * 3 : 0);
        g.fill(0, 88, (int) LW, 106, ArcadeFrame.withAlpha(0x000000, alpha / 2));
        ArcadeFrame.scaledText(g, font, banner, LW / 2f, 91, s,
                ArcadeFrame.withAlpha(bannerColor & 0xFFFFFF, alpha), true);
    }
}
