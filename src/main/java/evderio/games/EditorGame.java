/*
 * A map and NPC editor that works on a shared GameState. The constructor builds two tab panels of
 * widgets whose callbacks write straight into gs.npcs.chars and gs.map, and Run handles input,
 * scrolling and drawing once per frame. NPC_NPCID.Number is the shared index that every NPC
 * callback reads, so its OnEdit must run after it changes to reload the other boxes and the list
 * selection. Tab decides which panel gets clicks and drags, and whether a click in the map area
 * edits the selected NPC or paints tiles. Clicks in the top 64 pixels go to the UI and clicks
 * below go to the map.
 */
package evderio.games;

import java.io.FileOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import evderio.Game;
import evderio.GameState;
import evderio.GameStateNPChar;
import evderio.IGame;
import evderio.IGraphicsDriver;
import evderio.Rect;
import evderio.blocks.BasicBlockType;
import evderio.blocks.DirectionBlockType;
import evderio.games.editorui.UIButton;
import evderio.games.editorui.UIHorizontalList;
import evderio.games.editorui.UINumberBox;
import evderio.games.editorui.UIPanel;

public class EditorGame implements IGame {
	
	/**
	 * List item for one tile type and subtype pair. It keeps its own animation clock, which each
	 * Draw call advances by the frame time.
	 */
	private static class TileListEntry implements UIHorizontalList.ListEntry
	{
		public int Type;
		public int Subtype;
		public boolean NoSubtypes;
		public BasicBlockType BlockType;
		public double InternalClock;
		public TileListEntry(int type,int subtype,boolean nosubtypes,BasicBlockType[] blocktypes)
		{
			InternalClock=0.0;
			// blocktypes is indexed by type, so the type must fall inside that array. A null slot
			// makes Draw show the placeholder icon instead of the block.
			BlockType=blocktypes[type];
			Type=type;
			Subtype=subtype;
			NoSubtypes=nosubtypes;
		}
		@Override
		public boolean IsEqualTo(UIHorizontalList.ListEntry le) {
			// Entries match on Type alone when either side is subtype-less, and otherwise Subtype
			// must match as well. For example, 2/1 and 2/3 differ unless one of them has
			// NoSubtypes set. The cast assumes the other entry is also a TileListEntry.
			if(((TileListEntry)le).Type==Type&&(NoSubtypes||((TileListEntry)le).NoSubtypes||((TileListEntry)le).Subtype==Subtype))
			{
				return true;
			}
			return false;
		}
		@Override
		public void Draw(int centerx, int centery,double DeltaTime, IGraphicsDriver igd) {
			InternalClock+=DeltaTime;
			if(BlockType!=null)
			{
				igd.BlitImage(160+Type*8,48,16,16,centerx-8,centery-24,igd.GetImage("TileEditor.png",0,0,0));
				// Direction blocks get an extra overlay whose source x moves 16 pixels per
				// subtype.
				if(BlockType instanceof DirectionBlockType)
				{
					igd.BlitImage(16+16*Subtype, 32,16,16,centerx-8,centery-8,igd.GetImage("TileEditor.png",0,0,0));
				}
				// Layer 0 is drawn and then layer 1, both at the same spot, so the preview stacks
				// the way the map does.
				BlockType.Draw(0, centerx-8, centery-8, Subtype, igd, InternalClock);
				BlockType.Draw(1, centerx-8, centery-8, Subtype, igd, InternalClock);
			}
			else
			{
				igd.BlitImage(0,32,16,16,centerx-8,centery-8,igd.GetImage("TileEditor.png",0,0,0));
			}
		}
		
	}
	
	private static class NPCListEntry implements UIHorizontalList.ListEntry
	{
		public int Type;
		public int Subtype;
		public boolean NoSubtypes;
		public NPCListEntry(int type,int subtype,boolean nosubtypes)
		{
			Type=type;
			Subtype=subtype;
			NoSubtypes=nosubtypes;
		}
		@Override
		public boolean IsEqualTo(UIHorizontalList.ListEntry le) {
			if(((NPCListEntry)le).Type==Type&&(NoSubtypes||((NPCListEntry)le).NoSubtypes||((NPCListEntry)le).Subtype==Subtype))
			{
				return true;
			}
			return false;
		}
		@Override
		public void Draw(int centerx, int centery, double DeltaTime, IGraphicsDriver igd) {
			// A throwaway NPC is built on every draw so that its own rendering can be reused.
			// Subtype goes into OX, which is the same field NPCS.OnChange sets on a real NPC.
			GameStateNPChar.NPCCharacter npcc=new GameStateNPChar.NPCCharacter();
			npcc.Exists=true;
			npcc.Type=Type;
			npcc.OX=Subtype;
			npcc.Draw(centerx-8, centery-8, DeltaTime, igd);
		}
		
	}
	/**
	 * These are parallel arrays: list entry i has type NPCTypes[i] and subtype NPCSubTypes[i].
	 * NPCSubTypeLess is indexed by type value, not by entry, so it needs a slot for each type from
	 * 0 to 9.
	 */
	public final int[] NPCTypes=new int[]{0,1,1,1,1,1,2,3,4,5,6,6,6,7,8,9};
	public final int[] NPCSubTypes=new int[]{0,0,1,2,3,4,0,0,0,0,0,1,2,0,0,0};
	public final boolean[] NPCSubTypeLess=new boolean[]{true,false,true,true,true,true,false,true,true,true};
	/**
	 * TILESSubTypeLess is also indexed by type value. The highest type is 14, which falls inside
	 * its 16 slots.
	 */
	public final int[] TILESTypes=new int[]{0,2,2,2,2,4,6,6,6,6,8,8,8,8,8,8,8,8,10,10,14};
	public final int[] TILESSubTypes=new int[]{0,0,1,2,3,0,0,1,2,3,0,1,2,3,4,5,6,7,0,1,0};
	public final boolean[] TILESSubTypeLess=new boolean[]{true,false,false,false,false,false,false,false,false,false,false,false,false,false,false,false};
	
	
	public GameState gs;
	
	/**
	 * 0 shows the NPC tab and 1 the tile tab.
	 */
	public int Tab;
	public UIPanel NPCTab,TileTab;
	public UIPanel Common;
	public UIButton SaveButton,TabSwitch;
	
	public UIPanel NumbersPanel;
	public UIHorizontalList NPCS;
	public UINumberBox Tile_Number;
	public UIHorizontalList TILES;
	public UIPanel NPC_CheckBox;
	public UIButton NPC_CollisionType;
	public UINumberBox NPC_EventID;
	public UINumberBox NPC_NPCID;
	public UINumberBox NPC_X,NPC_Y;
	/**
	 * Scroll offset in pixels. It is added to world positions when drawing and subtracted from the
	 * mouse position when finding the tile under the cursor.
	 */
	public double PX,PY;
	public double SavePressTime;
	public EditorGame(GameState ggs)
	{
		Tab=0;
		PX=0.0;
		PY=0.0;
		gs=ggs;
		NPCTab=new UIPanel();
		TileTab=new UIPanel();
		Common=new UIPanel();
		SaveButton=new UIButton();
		TabSwitch=new UIButton();
		NumbersPanel=new UIPanel();
		NPCS=new UIHorizontalList();
		Tile_Number=new UINumberBox();
		SavePressTime=0.0;
		TILES=new UIHorizontalList();
		NPC_CheckBox=new UIPanel();
		NPC_CollisionType=new UIButton();
		NPC_EventID=new UINumberBox();
		NPC_NPCID=new UINumberBox();
		NPC_X=new UINumberBox();
		NPC_Y=new UINumberBox();
		NPCS.Types=new UIHorizontalList.ListEntry[NPCTypes.length];
		for(int x=0;x<NPCTypes.length;x++)
		{
			NPCS.Types[x]=new NPCListEntry(NPCTypes[x], NPCSubTypes[x],NPCSubTypeLess[NPCTypes[x]]);
		}
		TILES.Types=new UIHorizontalList.ListEntry[TILESTypes.length];
		for(int x=0;x<TILESTypes.length;x++)
		{
			TILES.Types[x]=new TileListEntry(TILESTypes[x], TILESSubTypes[x],TILESSubTypeLess[TILESTypes[x]],gs.map.blocktypes);
		}
		NumbersPanel.SetBounds(new Rect(0,0,128,64));
		TILES.OnChange=new Runnable()	{public void run()
		{
			// The tile number is type*16+subtype, so type 8 with subtype 5 gives 133. A left click
			// in the tile tab writes this value into the map.
			Tile_Number.Number=((TileListEntry)TILES.Types[TILES.SelectedItem]).Type*16+((TileListEntry)TILES.Types[TILES.SelectedItem]).Subtype;
		}};
		NPC_CheckBox.SetBounds(new Rect(2,10,16,8));
		NPC_CheckBox.ImageX=304;
		NPC_CollisionType.SetBounds(new Rect(40,34,48,14));
		NPC_CollisionType.OnClick=new Runnable()	{	public void run()
		{
			// Steps the selected NPC's collision type through 0 to 3, wrapping back to 0 after 3.
			gs.npcs.chars[NPC_NPCID.Number].CollisionType++;
			if(gs.npcs.chars[NPC_NPCID.Number].CollisionType>=4)
			{
				gs.npcs.chars[NPC_NPCID.Number].CollisionType=0;
			}
		}};
		NPC_NPCID.SetBounds(new Rect(40,0,64,16));
		NPCS.OnChange=new Runnable()	{	public void run()
		{
			// Picking a list entry rewrites the selected NPC's Type and OX.
			gs.npcs.chars[NPC_NPCID.Number].Type=((NPCListEntry)NPCS.Types[NPCS.SelectedItem]).Type;
			gs.npcs.chars[NPC_NPCID.Number].OX=((NPCListEntry)NPCS.Types[NPCS.SelectedItem]).Subtype;
		}};
		NPC_NPCID.OnEdit=new Runnable()	{	public void run()
		{
			// An out-of-range ID resets to 0 rather than being clamped. Typing one past the last
			// index therefore jumps to the first NPC.
			if(NPC_NPCID.Number>=gs.npcs.chars.length)
			{
				NPC_NPCID.Number=0;
			}
			if(NPC_NPCID.Number<0)
			{
				NPC_NPCID.Number=0;
			}
			NPC_EventID.Number=gs.npcs.chars[NPC_NPCID.Number].EventID;
			NPC_X.Number=(int)gs.npcs.chars[NPC_NPCID.Number].X;
			NPC_Y.Number=(int)gs.npcs.chars[NPC_NPCID.Number].Y;
			// The comparison entry is not subtype-less, but a list entry's own flag still lets a
			// subtype-less type match any OX. The loop does not break, so the last matching entry
			// wins.
			NPCListEntry cmp=new NPCListEntry(gs.npcs.chars[NPC_NPCID.Number].Type, (int)gs.npcs.chars[NPC_NPCID.Number].OX,false);
			for(int p=0;p<NPCS.Types.length;p++)
			{
				if(cmp.IsEqualTo(NPCS.Types[p]))
				{
					NPCS.SelectedItem=p;
				}
			}
		}};
		NPC_EventID.SetBounds(new Rect(40,16,64,16));
		NPC_EventID.OnEdit=new Runnable()	{	public void run()
		{
			// Event IDs stay within 0 to 255, and any value outside that range resets to 0.
			if(NPC_EventID.Number>=256)
			{
				NPC_EventID.Number=0;
			}
			if(NPC_EventID.Number<0)
			{
				NPC_EventID.Number=0;
			}
			gs.npcs.chars[NPC_NPCID.Number].EventID=NPC_EventID.Number;
		}};
		NPC_X.SetBounds(new Rect(28,50,64,16));
		NPC_X.OnEdit=new Runnable()	{	public void run()
		{
			// NPC positions are in tile units, since they are drawn at X*16.
			gs.npcs.chars[NPC_NPCID.Number].X=NPC_X.Number;
		}};
		NPC_Y.SetBounds(new Rect(94,50,64,16));
		NPC_Y.OnEdit=new Runnable()	{	public void run()
		{
			gs.npcs.chars[NPC_NPCID.Number].Y=NPC_Y.Number;
		}};
		// Runs once so the boxes and the list show NPC 0 before the first frame.
		NPC_NPCID.OnEdit.run();
		
		// Common is added to both tabs, so the save and tab-switch buttons appear on either one.
		NPCTab.Elements.add(Common);
		NPCTab.Elements.add(NumbersPanel);
		NPCTab.Elements.add(NPCS);
		NumbersPanel.Elements.add(NPC_EventID);
		NumbersPanel.Elements.add(NPC_NPCID);
		NumbersPanel.Elements.add(NPC_X);
		NumbersPanel.Elements.add(NPC_Y);
		NumbersPanel.Elements.add(NPC_CheckBox);
		NumbersPanel.Elements.add(NPC_CollisionType);
		
		TileTab.Elements.add(Common);
		// Tile_Number is nested inside the TILES list, not directly inside the tab.
		TILES.Elements.add(Tile_Number);
		TileTab.Elements.add(TILES);
		
		SaveButton.SetBounds(new Rect(0,0,32,32));
		SaveButton.OnClick=new Runnable()	{	public void run()
		{
			try
			{
				// Map is written before NPCs. Any exception ends the save and is logged, so a
				// failed map write also skips NPChar.dat.
				FileOutputStream fos=new FileOutputStream("Pbm/Map1.pbm");
				gs.map.SaveBitmap(fos);
				fos.close();
				fos=new FileOutputStream("NPChar.dat");
				gs.npcs.Save(fos);
				fos.close();
			}
			catch(Exception e)
			{
				Logger.getLogger(EditorGame.class.getName()).log(Level.SEVERE, "Couldn't save the map and NPCs!", e);
			}
		}};
		TabSwitch.OnClick=new Runnable()	{	public void run()
		{
			// XOR with 1 toggles Tab between 0 and 1.
			Tab^=1;
		}};
		TabSwitch.SetBounds(new Rect(32,0,32+32,32));
		Common.Elements.add(SaveButton);
		Common.Elements.add(TabSwitch);
	}
	private double experimentmodetmr=0.0;
	@Override
	public void Run(double DeltaTime, double Time, Game g) {
		// Holding all six keys together for over a second opens the experimental test warning
		boolean experimentmode=false;
		if(g.graphics.IsKeyDown(IGraphicsDriver.VK_DOWN)&&g.graphics.IsKeyDown(IGraphicsDriver.VK_LEFT)&&g.graphics.IsKeyDown(IGraphicsDriver.VK_UP)&&g.graphics.IsKeyDown(IGraphicsDriver.VK_RIGHT)&&g.graphics.IsKeyDown(IGraphicsDriver.VK_SWIM)&&g.graphics.IsKeyDown(IGraphicsDriver.VK_ITEMS))
		{
			experimentmode=true;
		}
		if(experimentmode)
		{
			experimentmodetmr+=DeltaTime;
		}
		else
		{
			experimentmodetmr=0.0;
		}
		if(experimentmodetmr>1.0)
		{
			// Results are discarded. VK_SWIM and VK_ITEMS, which the warning screen acts on, are read
			// here once before it takes over.
			g.graphics.IsKeyJustPressed(IGraphicsDriver.VK_SWIM);
			g.graphics.IsKeyJustPressed(IGraphicsDriver.VK_ITEMS);
			ExperimentalWarningGame ewg=new ExperimentalWarningGame();
			ewg.From=this;
			g.gamestate=ewg;
			return;
		}
		// Layout is recomputed each frame from the window width. With a width of 320, Common
		// starts at x 224 and NPCS spans x 128 to 224.
		Common.SetBounds(new Rect(g.graphics.GetWidth()-32*3,0,32*3,32*2));
		NPCTab.SetBounds(new Rect(0,0,g.graphics.GetWidth(),32*2));
		TileTab.SetBounds(new Rect(0,0,g.graphics.GetWidth(),32*2));
		Tile_Number.SetBounds(new Rect(TileTab.GetBounds().width-64,TileTab.GetBounds().height-16,64,16));
		NPCS.SetBounds(new Rect(32*4,0,g.graphics.GetWidth()-224,32*2));
		TILES.SetBounds(new Rect(0,0,g.graphics.GetWidth()-32*3,32*2));
		IGraphicsDriver.IImage edit=g.graphics.GetImage("TileEditor.png",0,0,0);
		NPC_CollisionType.Image=NumbersPanel.Image=TabSwitch.Image=SaveButton.Image=NPC_CheckBox.Image=edit;
		NPC_CollisionType.ImageX=448;
		// Each collision type selects a 16-pixel row of the image, so type 2 gives ImageY 34.
		NPC_CollisionType.ImageY=gs.npcs.chars[NPC_NPCID.Number].CollisionType*16+2;
		NumbersPanel.ImageX=320;
		if(gs.npcs.chars[NPC_NPCID.Number].Exists)
		{
			NPC_CheckBox.ImageY=0;
		}
		else
		{
			NPC_CheckBox.ImageY=8;
		}
		TabSwitch.ImageX=32+64*Tab;
		g.graphics.Clear(0,0,0);
		int cmx=g.graphics.GetMouseX();
		int cmy=g.graphics.GetMouseY();
		int cmb=g.graphics.GetMouseButton();
		// Floor keeps negative positions in the right tile. With cmx 5 and PX 20, -15/16 floors to
		// tile -1 instead of truncating to 0.
		int Mx = (int) Math.floor((cmx-PX)/16);
		int My = (int) Math.floor((cmy-PY)/16);
		if(g.graphics.GetMouseJustDown())
		{
			if(cmy<32*2)
			{
				if(Tab==0)
				{
					// The value HandleClick returns is passed to the numpad.
					g.graphics.SetNumpadNumber(NPCTab.HandleClick(cmx,cmy));
				}
				else
				{
					g.graphics.SetNumpadNumber(TileTab.HandleClick(cmx,cmy));
				}
			}
			else
			{
				if(Tab==0)
				{
					// Button 1 moves the selected NPC to the tile under the cursor and marks it as
					// existing. Button 3 only clears Exists and leaves its data as it was.
					if(cmb==1)
					{
						gs.npcs.chars[NPC_NPCID.Number].X=Mx;
						gs.npcs.chars[NPC_NPCID.Number].Y=My;
						gs.npcs.chars[NPC_NPCID.Number].Exists=true;
					}
					if(cmb==3)
					{
						gs.npcs.chars[NPC_NPCID.Number].Exists=false;
					}
				}
				else
				{
					if(cmb==1)
					{
						// Map cells are stored row by row. With a width of 40, tile (3,2) is index
						// 83. Any button other than 1 clears the cell to 0.
						if(Mx>=0&&My>=0&&Mx<gs.map.Width&&My<gs.map.Height)
						{
							gs.map.data[Mx+My*gs.map.Width]=Tile_Number.Number;
						}
					}
					else
					{
						if(Mx>=0&&My>=0&&Mx<gs.map.Width&&My<gs.map.Height)
						{
							gs.map.data[Mx+My*gs.map.Width]=0;
						}
					}
				}
			}
		}
		if(g.graphics.GetMouseDown())
		{
			if(cmy<32*2)
			{
				// Drags only reach the UI while button 1 is held.
				if(cmb==1)
				{
					if(Tab==0)
					{
						NPCTab.HandleDrag(cmx, cmy);
					}
					else
					{
						TileTab.HandleDrag(cmx, cmy);
					}
				}
			}
			else
			{
				if(Tab==0)
				{
				}
			}
		}
		// VK_SWIM searches from the NPC after the current one and wraps around. Repeated presses
		// therefore step through overlapping NPCs under the cursor. If none is found, the loop
		// stops back at the current ID and nothing changes.
		if(g.graphics.IsKeyJustPressed(IGraphicsDriver.VK_SWIM)&&Tab==0)
		{
			int op=NPC_NPCID.Number;
			int p=(op+1)%gs.npcs.chars.length;
			while(p!=op)
			{
				GameStateNPChar.NPCCharacter npcc=gs.npcs.chars[p];
				if(npcc.Exists)
				{
					// Both boxes are 16 pixels in tile-times-16 space. An NPC at a fractional
					// position counts as a hit when its box overlaps the cursor tile.
					if((new Rect(Mx * 16, My * 16,16,16)).intersects(new Rect((int) (npcc.X * 16), (int) (npcc.Y * 16),16,16)))
					{
						NPC_NPCID.Number=p;
						NumbersPanel.Selected=null;
						NPC_NPCID.OnEdit.run();
						break;
					}
				}
				p++;
				if(p>=gs.npcs.chars.length)
				{
					p=0;
				}
			}
		}
		
		// The keys move the offset at 256 pixels per second. The offset moves opposite to the
		// view, so pressing down lowers PY and shifts the map up on screen.
		if(g.graphics.IsKeyDown(IGraphicsDriver.VK_DOWN))
		{
			PY-=DeltaTime*256.0;
		}
		if(g.graphics.IsKeyDown(IGraphicsDriver.VK_UP))
		{
			PY+=DeltaTime*256.0;
		}
		if(g.graphics.IsKeyDown(IGraphicsDriver.VK_LEFT))
		{
			PX+=DeltaTime*256.0;
		}
		if(g.graphics.IsKeyDown(IGraphicsDriver.VK_RIGHT))
		{
			PX-=DeltaTime*256.0;
		}
		
		// Tile layer 1 is drawn after the NPCs and the player, so it covers them just as it does
		// in play.
		gs.RenderBack((int)PX, (int)PY, Time, g.graphics);
		gs.map.RenderTiles((int)PX, (int)PY, 0,Time, g.graphics);
		// Loops over one extra cell on every side and draws only cells outside the map, which
		// frames it with a one-tile border.
		for(int xx=-1;xx<gs.map.Width+1;xx++)
		{
			for(int yy=-1;yy<gs.map.Height+1;yy++)
			{
				if(!(new Rect(0,0,gs.map.Width,gs.map.Height)).contains(xx,yy))
				{
					g.graphics.BlitImage(222, 0, 16, 16, xx*16+(int)PX, yy*16+(int)PY, edit);
				}
			}
		}
		gs.npcs.Render((int)PX,(int)PY,Time,g.graphics);
		gs.RenderPC((int)PX, (int)PY, 0, g.graphics);
		gs.map.RenderTiles((int)PX, (int)PY, 1,Time, g.graphics);
		g.graphics.BlitBCKImage(0,32,16,16,Mx*16+(int)PX,My*16+(int)PY,edit);
		if(Tab==0)
		{
			g.graphics.BlitBCKImage(32,16,16,16,(int)(gs.npcs.chars[NPC_NPCID.Number].X*16)+(int)PX,(int)(gs.npcs.chars[NPC_NPCID.Number].Y*16)+(int)PY,g.graphics.GetImage("Pbm/Cursor.pbm",0,0,0));
		}
		// Shows the cursor's tile coordinates at the bottom-left of the screen.
		DisplayNumber(Mx, 0, g.graphics.GetHeight()-16, g.graphics,edit);
		DisplayNumber(My, 64, g.graphics.GetHeight()-16, g.graphics,edit);
		if(Tab==0)
		{
			// The hidden tab's selection is cleared each frame, so only the visible tab can hold a
			// selected element.
			TileTab.Selected=null;
			NPCTab.UpdateAndDraw(0,0,DeltaTime,true, g.graphics);
		}
		else
		{
			NPCTab.Selected=null;
			TileTab.UpdateAndDraw(0,0,DeltaTime,true, g.graphics);
		}
		g.graphics.Flush();
	}
	/**
	 * Each character advances 9 pixels, and digit glyphs come from row 48 of the image at x =
	 * digit*8. For -12 this draws '-' at x, glyph 8 at x+9 and glyph 16 at x+18.
	 */
	public static void DisplayNumber(int num,int x,int y,IGraphicsDriver gr,IGraphicsDriver.IImage edit)
	{
		String ss=""+num;
		int pp=0;
		for(char c:ss.toCharArray())
		{
			// The glyph row holds the digits alone, so a minus sign is drawn as text.
			if(c=='-')
				gr.Display8pxText(x+pp,y+2,255,255,255,"-");
			else
				gr.BlitImage((c-'0')*8,48,8,16,x+pp,y,edit);
			pp+=9;
		}
	}

}
