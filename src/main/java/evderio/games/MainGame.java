/*
 * Drives the main play screen from a line-based event script read out of Event.ptx, moving between
 * running script commands, revealing chat text, a yes/no prompt and free player movement. Run is
 * called once a frame: while MinorState is 0 it calls RunScriptCommand until a command or chat
 * line halts, updates physics only once ScriptPoint is -1, then draws the map, chat, prompt and
 * fade and flushes. Script position, chat text, fade and game flags are fields that commands set
 * and Run reads. LookupEvent and ParseInt turn four-digit fields into event header lines, and
 * StartEvent restarts the script at an event.
 */
package evderio.games;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import evderio.Game;
import evderio.GameState;
import evderio.IEventCallback;
import evderio.IGame;
import evderio.IGraphicsDriver;
import evderio.IPhysicsEngine;
import evderio.PhysicsEngine_Basic;

/**
 * Runs the event script in Event.ptx one line at a time. MinorState 0 runs commands; 1 shows chat
 * and waits for VK_SWIM; 2 and 3 are the yes/no prompt with yes or no selected; 4 shows chat and
 * then carries on by itself. ScriptPoint -1 means the script is over and the player has control.
 */
public class MainGame implements IGame, IEventCallback
{
    /**
     * Holds the flags, item slots, map, NPCs and player position that script commands read and
     * change.
     */
    public GameState gs = new GameState();
    /**
     * One-based line number in Event.ptx of the next line to run, since GetLine(1) returns the
     * first line.
     */
    public int ScriptPoint;
    public String CurrentChat = null;
    /**
     * Number of leading chars of CurrentChat drawn; Run keeps it no larger than the chat length
     * before substring uses it.
     */
    public int CurrentChatReveal = 0; 
    public boolean ShowMap = false;
    public double InGameTime=0;
    public double FadeTimer=0;
    /**
     * 0 means no fade, 1 fade in and 2 fade out, as set by the fi and fo commands.
     */
    public int FadeState=0;
    /**
     * Last steering value, kept so the player sprite keeps its facing while a script runs.
     */
    public int SavedLR = 0;
    public IPhysicsEngine physics = new PhysicsEngine_Basic();
    /**
     * Stays 0 until the first end command, which moves the script to event 2 and sets 1; a later
     * end hands control to the player.
     */
    public int MajorState=0;
    public int MinorState = 0;
    /**
     * Line just after the event header that a yes answer jumps to.
     */
    public int YesDest = 0;
    /**
     * In the chat states, counts chars revealed so far, growing 15 a second or 30 with VK_SWIM
     * held.
     */
    public double GeneralMinorUseTimer=0;
    /**
     * Counter raised by the ec command and compared by ej.
     */
    public int EntityCount=0;


    /**
     * Reads the line at ScriptPoint, moves past it and acts on it. Returns true when Run should
     * run the next line in the same frame, and false when the line needs frames to finish (chat,
     * prompt, end). Command arguments are four-digit decimal fields at offsets 3, 8 and 13, each
     * taking four digits plus one separator char.
     */
    public boolean RunScriptCommand(double Delta, Game g)
    {
    
        String s = GetLine(ScriptPoint++);
        if (s.startsWith("<"))
        {
        /// is command
            if (s.startsWith("<yn"))
            {
                // The jump target is resolved now; a no answer simply resumes after this line,
                // since ScriptPoint already moved past it.
                YesDest = LookupEvent(ParseInt(s.substring(3)))+1;
                MinorState = 2;
                return false; // halt
            }
            if (s.startsWith("<pd"))
            {
                // Any index other than 0 to 4 keeps this track.
                String r = "Pmd/Tidepool.pmd";
                int i = ParseInt(s.substring(3));
                if (i==0)
                    r = "Pmd/Ikachan.pmd";
                if (i==1)
                    r = "Pmd/Magirete.pmd";
                if (i==2)
                    r = "Pmd/Buriki.pmd";
                if (i==3)
                    r = "Pmd/Mizuno.pmd";
                if (i==4)
                    r = "Pmd/Quake.pmd";
                // Only picks the track; the pp command starts it.
                g.music.SetMusic(r);
                return true;
            }
            if (s.startsWith("<pp"))
            {
                g.music.PlayMusic();
                return true;
            }
            if (s.startsWith("<ps"))
            {
                g.music.StopMusic();
                return true;
            }
            if (s.startsWith("<fi"))
            {
                // Restarting FadeTimer from 0 makes FadeDrawer begin the sweep from its first
                // stage.
                this.FadeState = 1;
                this.FadeTimer = 0;
                return true;
            }
            if (s.startsWith("<fo"))
            {
                this.FadeState = 2;
                this.FadeTimer = 0;
                return true;
            }
            if (s.startsWith("<ec"))
            {
                this.EntityCount++;
                return true;
            }

            //////////////////////
            ///  BRANCH FUNCTIONS
            //////////////////////
            if (s.startsWith("<fj"))
            {
                // The first field is the flag number and the second the target event; with the
                // flag clear the script just continues.
                if (gs.Flags[ParseInt(s.substring(3))])
                    ScriptPoint = LookupEvent(ParseInt(s.substring(8)))+1;
                return true;
            }
            if (s.startsWith("<ij"))
            {
                int pi = ParseInt(s.substring(3));
                // Scans every slot; if several hold the item, each match sets the same target.
                for (int xx=0; xx<gs.Items.length; xx++)
                    if (gs.Items[xx]==pi)
                        ScriptPoint = LookupEvent(ParseInt(s.substring(8)))+1;
                return true;
            }
            if (s.startsWith("<ej"))
            {
                if (ParseInt(s.substring(3)) == this.EntityCount)
                    ScriptPoint = LookupEvent(ParseInt(s.substring(8)))+1;
                return true;
            }

            /////////////////////
            ///   MUTATING FUNCS
            /////////////////////
            if (s.startsWith("<nm"))
            {
                ShowMap = true;
                return true;
            }
            if (s.startsWith("<ma"))
            {
                ShowMap = false;
                return true;
            }
            if (s.startsWith("<i+"))
            {
                // A 0 slot counts as empty; the item goes in the first one, and with no empty slot
                // it is not added.
                for (int xx=0; xx<gs.Items.length; xx++)
                    if (gs.Items[xx]==0)
                    {
                        gs.Items[xx]=ParseInt(s.substring(3));
                        break;
                    }
                return true;
            }
            if (s.startsWith("<i-"))
            {
                int pi = ParseInt(s.substring(3));
                // Clears every slot holding this item, not only the first.
                for (int xx=0; xx<gs.Items.length; xx++)
                    if (gs.Items[xx]==pi)
                        gs.Items[xx]=0;
                return true;
            }
            if (s.startsWith("<f+"))
            {
                gs.Flags[ParseInt(s.substring(3))]=true;
                return true;
            }
            if (s.startsWith("<cm"))
            {
                int npcc = ParseInt(s.substring(3));
                int npcx = ParseInt(s.substring(8));
                int npcy = ParseInt(s.substring(13));
                // Fields are NPC index, X and Y; moving an NPC to (0, 0) also marks it as gone.
                gs.npcs.chars[npcc].X = npcx;
                gs.npcs.chars[npcc].Y = npcy;
                if (npcx==0 && npcy==0)
                    gs.npcs.chars[npcc].Exists = false;
                return true;
            }
            if (s.startsWith("<pc"))
            {
                int pca = ParseInt(s.substring(3));
                int pcb = ParseInt(s.substring(8));
                int pcc = ParseInt(s.substring(13));
                System.out.println("pca" +pca+"-pcb"+pcb+"-pcc"+pcc);
                // Map data is row-major, so tile (x, y) is at x + y * Width; for example x 3, y 2
                // on a 40-wide map is index 83.
                gs.map.data[pca+pcb*gs.map.Width] = pcc;
                return true;
            }
            if (s.startsWith("<end"))
            {
                // The first end finishes the opening event: the script goes on at event 2, and
                // holding VK_ITEMS at that moment swaps the game state to an editor over the same
                // gs.
                if (this.MajorState==0)
                {
                    this.MajorState = 1;
                    this.ScriptPoint = LookupEvent(2)+1;
                    if (g.graphics.IsKeyDown(IGraphicsDriver.VK_ITEMS))
                        g.gamestate = new EditorGame(gs);
                    g.music.StopMusic();
                    // The track is set here but not started.
                    g.music.SetMusic("Pmd/Ikachan.pmd");
                }
                else
                    ScriptPoint = -1;
                return false;
            }
            // Unknown commands are printed and skipped, falling through to return true.
            System.out.println("NYI:"+s);
        }
        else
        {
            /// chat line
            while (s.endsWith("+"))
            {
                s = s.substring(0,s.length()-1);
                s += "\r\n";
                s += GetLine(ScriptPoint++);
            }
            // A trailing '/' waits for VK_SWIM; without it the text types out and the script then
            // carries on by itself.
            if (s.endsWith("/"))
            {
                s = s.substring(0,s.length()-1);
                MinorState = 1;
            }
            else
                MinorState = 4;
            // Resetting the counter and the reveal makes each new chat line type out from its
            // first char.
            this.GeneralMinorUseTimer = 0;

            this.CurrentChat = s;
            this.CurrentChatReveal = 0;
            return false;
        }
        return true;
    }
    /**
     * Points the script at event 1 first, then loads the map; NPC data loads only if the map file
     * opened. On failure the error is logged and the game starts with whatever gs held.
     */
    public MainGame()
    {

        StartEvent(1);
        try (FileInputStream map = new FileInputStream("Pbm/Map1.pbm"))
        {
            gs.map.LoadBitmap(map);
            try (FileInputStream npcs = new FileInputStream("NPChar.dat"))
            {
                gs.npcs.Load(npcs);
            }
        } catch (Exception ex)
        {
            Logger.getLogger(MainGame.class.getName()).log(Level.SEVERE, "Couldn't load main map!!!", ex);
        }
    }

    @Override
    public void Run(double DeltaTime, double Time, Game g)
    {
        g.graphics.UsingNumpad(false);
        // Runs commands until one returns false, so a run of plain commands all take effect within
        // one frame.
        if (MinorState == 0 && ScriptPoint != -1)
            while (RunScriptCommand(DeltaTime,g));
        
        if (ScriptPoint==-1)
        {
            // Drops the last chat box once the player has control.
            this.CurrentChat=null;

            InGameTime+=DeltaTime;
            int LR = 0;
            // Left steers -1 and right 1.
            if (g.graphics.IsKeyDown(IGraphicsDriver.VK_LEFT))
                LR = -1;
            // Checked after left, so right wins when both are held.
            if (g.graphics.IsKeyDown(IGraphicsDriver.VK_RIGHT))
                LR = 1;
            // Passes this as the event callback, whose StartEvent moves ScriptPoint to an event.
            physics.Update(InGameTime, LR, g.graphics.IsKeyJustPressed(IGraphicsDriver.VK_SWIM), this, gs);
            SavedLR=LR;
        }
        /// DRAW!
        g.graphics.Clear(0,0,0);

        /// Center camera on player.
        int CamX = (int) -((this.gs.PlayerX*16-(g.graphics.GetWidth()/2)));
        int CamY = (int) -((this.gs.PlayerY*16-(g.graphics.GetHeight()/2)));
        /// Draw map
        if (this.ShowMap)
        {
            // Order matters: tile layer 1 is drawn after the NPCs and player so it covers them.
            gs.RenderBack(CamX, CamY, Time, g.graphics);
            gs.map.RenderTiles(CamX, CamY, 0, Time,g.graphics);
            gs.npcs.Render(CamX, CamY, Time, g.graphics);
            gs.RenderPC(CamX, CamY, this.SavedLR, g.graphics);
            gs.map.RenderTiles(CamX, CamY, 1, Time,g.graphics);
        }
        if (CurrentChat!=null)
        {
            IGraphicsDriver.IImage ii = g.graphics.GetImage("Pbm/Msgbox.pbm", 0,0,0); // load image
            // The box sits 10 pixels from the left and 9 above the bottom; the text goes down
            // first in blue, 2 pixels right and down, then in white, giving a shadow.
            g.graphics.BlitBCKImage(0,0,ii.GetWidth(), ii.GetHeight(),10,g.graphics.GetHeight()-(ii.GetHeight()+9),ii);
            g.graphics.Display8pxText(20,g.graphics.GetHeight()+2-(ii.GetHeight()+1), 0,0,255, CurrentChat.substring(0,CurrentChatReveal));
            g.graphics.Display8pxText(18,g.graphics.GetHeight()-(ii.GetHeight()+1), 255,255,255, CurrentChat.substring(0,CurrentChatReveal));
        }
        double ChatSpeed = 15;// 15 chars a second

        /// Normal MinorState
        if (MinorState == 1)
        {
            this.GeneralMinorUseTimer+=DeltaTime*ChatSpeed;
            // Holding VK_SWIM doubles the reveal speed to 30 chars a second.
            if (g.graphics.IsKeyDown(IGraphicsDriver.VK_SWIM))
                this.GeneralMinorUseTimer+=DeltaTime*ChatSpeed;
            // The reveal is raised after this frame's text was drawn, so the clamp below must run
            // before the next frame's substring.
            CurrentChatReveal=(int)this.GeneralMinorUseTimer;
            if (GeneralMinorUseTimer>this.CurrentChat.length())
            {
                IGraphicsDriver.IImage ii = g.graphics.GetImage("Pbm/Cursor.pbm", 0,0,0); // load image
                // The cursor runs at 10 frames a second over six frames: frames 0 to 3 come from
                // the lower row at x 48 + f*8, and frames 4 and 5 from the upper row at x 64 and
                // 72.
                int f = ((int)(Time*10))%6;
                g.graphics.BlitBCKImage(48+(f>3?(f-2)*8:f*8),f>3?0:16,8,16,295,g.graphics.GetHeight()-27,ii);
                this.CurrentChatReveal = this.CurrentChat.length();
                // Takes a fresh press of VK_SWIM, so holding it through the text doesn't skip the
                // lines that wait.
                if (g.graphics.IsKeyJustPressed(IGraphicsDriver.VK_SWIM))
                    MinorState=0;
            }
        } 
        // YN
        if (MinorState==2)
        {
            // In both prompt states, left selects yes (state 2) and right selects no (state 3).
            if (g.graphics.IsKeyJustPressed(IGraphicsDriver.VK_LEFT))
                MinorState = 2;
            if (g.graphics.IsKeyJustPressed(IGraphicsDriver.VK_RIGHT))
                MinorState = 3;
            if (g.graphics.IsKeyJustPressed(IGraphicsDriver.VK_SWIM))
            {
                MinorState = 0;
                // Yes jumps to YesDest, while confirming no in state 3 just returns to state 0 and
                // resumes after the prompt line.
                this.ScriptPoint = this.YesDest;
            }
            DrawYN(g.graphics,true);
        }
        if (MinorState==3)
        {
            if (g.graphics.IsKeyJustPressed(IGraphicsDriver.VK_LEFT))
                MinorState = 2;
            if (g.graphics.IsKeyJustPressed(IGraphicsDriver.VK_RIGHT))
                MinorState = 3;
            if (g.graphics.IsKeyJustPressed(IGraphicsDriver.VK_SWIM))
                MinorState = 0;
            DrawYN(g.graphics, false);
        }
        if (MinorState==4)
        {
            this.GeneralMinorUseTimer+=DeltaTime*ChatSpeed;
            if (g.graphics.IsKeyDown(IGraphicsDriver.VK_SWIM))
                this.GeneralMinorUseTimer+=DeltaTime*ChatSpeed;
            CurrentChatReveal=(int)this.GeneralMinorUseTimer;
            // Compared with > so the full text stays up for at least one frame before the script
            // moves on.
            if (this.CurrentChatReveal>this.CurrentChat.length())
            {
                this.CurrentChatReveal = this.CurrentChat.length();
                this.MinorState = 0;
            }
            
        }
        if (FadeState==1)
        {
            // The stage rises 32 a second; FadeState goes back to 0 once FadeDrawer reports every
            // tile done.
            this.FadeTimer+=DeltaTime*32;
            if (MainGame.FadeDrawer((int)this.FadeTimer,false, g.graphics))
                this.FadeState = 0;
        }
        if (FadeState==2)
        {
            this.FadeTimer+=DeltaTime*32;
            if (MainGame.FadeDrawer((int)this.FadeTimer,true, g.graphics))
                this.FadeState = 0;
        }

        g.graphics.Flush();
    }

    /**
     * Opens Event.ptx afresh and reads Line lines from the start, returning the last one read.
     * Returns null on a read error, and readLine's null past the end of the file.
     */
    private String GetLine(int Line)
    {
        try {
            BufferedReader br = new BufferedReader(new FileReader("Event.ptx"));
            String s = "";
            while (Line>0)
            {
                Line--;
                s=br.readLine();
            }
            br.close();
            return s;
        } catch (Exception ex)
        {
            Logger.getLogger(MainGame.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Scans from the first line for a line starting with "#e" whose next four digits equal i, and
     * returns that header's line number; callers add 1 to start just after it. Each step re-reads
     * the file through GetLine.
     */
    private int LookupEvent(int i)
    {
        int Line = 1;
        do
        {
            String s = GetLine(Line);
            if (s.startsWith("#e") && ParseInt(s.substring(2,6))==i)
                return Line;
            Line++;
        } while (true);
    }

    /**
     * Reads the first four chars as decimal digits, most significant first: "0123" gives D 0, C 1,
     * B 12 and A 123. Chars after the fourth are ignored.
     */
    private int ParseInt(String substring)
    {
        int A = substring.charAt(3)-'0';
        int B = substring.charAt(2)-'0';
        int C = substring.charAt(1)-'0';
        int D = substring.charAt(0)-'0';
        C+=D*10;
        B+=C*10;
        A+=B*10;
        return A;
    }
    /**
     * The yes box sits left of center and the no box 16 pixels right of it. The image area from
     * column 48 is drawn only behind the selected box. The left 48 columns supply the labels, top
     * half for yes and bottom half for no, placed 9 right and 7 down inside each box.
     */
    private void DrawYN(IGraphicsDriver graphics, boolean yes)
    {
        IGraphicsDriver.IImage ni = graphics.GetImage("Pbm/YesNo.pbm",0,0,0);
        int ox = 9;
        int oy = 7;
        int xx=0, yy=0;
        xx=(graphics.GetWidth()/2)-16-((ni.GetWidth()-48));
        yy=(graphics.GetHeight()/2)-(ni.GetHeight());
        if (yes)
        {
            graphics.BlitBCKImage(48,0,ni.GetWidth()-48,ni.GetHeight(),xx,yy,ni);
        }
        graphics.BlitBCKImage(0,0,48,ni.GetHeight()/2,xx+ox,yy+oy,ni);
        xx=(graphics.GetWidth()/2)+16;
        if (!yes)
        {
            graphics.BlitBCKImage(48,0,ni.GetWidth()-48,ni.GetHeight(),xx,yy,ni);
        }
        graphics.BlitBCKImage(0,ni.GetHeight()/2,48,ni.GetHeight()/2,xx+ox,yy+oy,ni);
    }

    /**
     * Moves to the line after the event header without changing MinorState.
     */
    @Override
    public void StartEvent(int ev)
    {
        ScriptPoint = LookupEvent(ev)+1;
    }

    /**
     * Covers the screen in 16-pixel tiles, each showing one of 16 frames of the fade strip. A
     * tile's frame is the stage minus (its rows from the bottom plus its columns from the left),
     * clamped to 0..15, so the sweep starts at the bottom left. For example, the bottom-left tile
     * has offset 1, so stage 5 shows frame 4. Returns true only when every tile's value went past
     * 15.
     */
    public static boolean FadeDrawer(int stage, boolean out, IGraphicsDriver to)
    {
        IGraphicsDriver.IImage fade = to.GetImage("Pbm/Fade.pbm", 0,0,(out?0:16));
        boolean ended = true;
        for (int x=0;x<to.GetWidth();x+=16)
        {
            for (int y=0;y<to.GetHeight();y+=16)
            {
                int lstage = stage;
                int dy = to.GetHeight()-y;
                int p = (dy/16)+(x/16);
                lstage=lstage-p;
                if (lstage<0)
                    lstage=0;
                // A tile exactly at 15 still counts as unfinished.
                if (lstage>15)
                    lstage=15;
                else
                    ended=false;
                to.BlitBCKImage(lstage*16, 0, 16, 16, x, y, fade);
            }
        }
        return ended;

    }

}
