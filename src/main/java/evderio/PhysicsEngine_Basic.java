package evderio;

import java.util.ArrayList;
import java.util.List;

import evderio.blocks.BasicBlockType;
import evderio.blocks.DirectionBlockType;
import evderio.blocks.SpikesBlockType;

/**
 * Swimming: a stroke lifts the player about two tiles, who then sinks until the next one. Speeds
 * are in tiles a second, positions in tiles.
 */
public class PhysicsEngine_Basic implements IPhysicsEngine {
    private static final double STROKE_UP = 6.0, STROKE_SIDE = 4.0, GRAVITY = 9.0, SINK_MAX = 2.0,
            DRAG = 2.0, CURRENT = 3.0, STROKE_TIME = 0.3;
    private double LastTime = 0, SpeedX = 0, SpeedY = 0;
    private int LastLR = 0;

    @Override
    public int GetLR() {
        return LastLR;
    }

    /**
     * deltabase is the time played so far; the step is its difference from the previous call.
     */
    @Override
    public void Update(double deltabase, int LR, boolean jumppi, IEventCallback events, GameState gs) {
        double delta = deltabase - LastTime;
        LastTime = deltabase;
        LastLR = LR;
        gs.MovementTimer -= delta;
        if (jumppi) {
            SpeedY = -STROKE_UP;
            SpeedX = LR * STROKE_SIDE;
            gs.MovementTimer = STROKE_TIME;
        }
        SpeedY = Math.min(SpeedY + GRAVITY * delta, SINK_MAX);
        SpeedX -= SpeedX * Math.min(1.0, DRAG * delta);
        // A current pushes the player while it overlaps one, in the direction its image scrolls.
        double pushX = 0, pushY = 0;
        for (int value : TouchedCells(gs)) {
            if (gs.map.blocktypes[value / 16] instanceof DirectionBlockType) {
                if (value % 16 == 0) pushX -= CURRENT;
                if (value % 16 == 1) pushX += CURRENT;
                if (value % 16 == 2) pushY -= CURRENT;
                if (value % 16 == 3) pushY += CURRENT;
            }
        }
        // One axis at a time, so the player can slide along a wall.
        double moveX = (SpeedX + pushX) * delta;
        gs.PlayerX += moveX;
        if (Blocked(gs, events, deltabase)) {
            gs.PlayerX -= moveX;
            SpeedX = 0;
        }
        double moveY = (SpeedY + pushY) * delta;
        gs.PlayerY += moveY;
        if (Blocked(gs, events, deltabase)) {
            gs.PlayerY -= moveY;
            SpeedY = 0;
        }
        for (int value : TouchedCells(gs)) {
            if (gs.map.blocktypes[value / 16] instanceof SpikesBlockType) {
                gs.RestoreCharacterPosition();
                SpeedX = 0;
                SpeedY = 0;
            }
        }
    }

    /**
     * The values of the map cells whose block type's collision rectangle the player overlaps.
     */
    private List<Integer> TouchedCells(GameState gs) {
        Rect player = gs.GetIkachanRectangle();
        List<Integer> touched = new ArrayList<>();
        for (int y = Math.max(0, player.y / 16 - 1); y <= Math.min(gs.map.Height - 1, (player.y + player.height) / 16); y++) {
            for (int x = Math.max(0, player.x / 16 - 1); x <= Math.min(gs.map.Width - 1, (player.x + player.width) / 16); x++) {
                int value = gs.map.data[x + y * gs.map.Width];
                BasicBlockType bt = gs.map.blocktypes[value / 16];
                if (bt != null && player.intersects(bt.GetCollision(x, y, value % 16))) {
                    touched.add(value);
                }
            }
        }
        return touched;
    }

    /**
     * Whether a solid cell or a blocking NPC stands in the player's rectangle. Every NPC that the
     * player touches gets HandleIkachanCollision, which may start its event.
     */
    private boolean Blocked(GameState gs, IEventCallback events, double Time) {
        Rect player = gs.GetIkachanRectangle();
        boolean blocked = false;
        for (GameStateNPChar.NPCCharacter npc : gs.npcs.chars) {
            if (npc.Exists && player.intersects(npc.GetRectangle())) {
                npc.HandleIkachanCollision(events, Time);
                blocked |= npc.StopsIkachan();
            }
        }
        for (int value : TouchedCells(gs)) {
            blocked |= gs.map.blocktypes[value / 16].CollisionStops();
        }
        return blocked;
    }
}
