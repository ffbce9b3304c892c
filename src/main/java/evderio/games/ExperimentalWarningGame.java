/*
 * Shows a warning screen that the editor opens. Each frame it redraws the text and checks two
 * keys: one returns to the editor, the other starts a fade that ends by launching a MainGame on
 * the editor's GameState.
 */
package evderio.games;

import evderio.Game;
import evderio.IGame;
import evderio.IGraphicsDriver;

public class ExperimentalWarningGame implements IGame {

	public double Inwards=0.0;
	public double FadeOut=0.0;
	public boolean FadingOut=false;
	public EditorGame From;
	@Override
	public void Run(double DeltaTime, double Time, Game g) {
		g.graphics.UsingNumpad(false);
		g.graphics.Clear(0, 0, 0);
		g.graphics.Display8pxText(16, 16, 255, 255, 255, "THIS IS EXPERIMENTAL");
		g.graphics.Display8pxText(16, 32, 255, 255, 255, "I mean,even more so.");
		g.graphics.Display8pxText(16, 48, 255, 255, 255, "Seriously,this is a really untested part of the editor.");
		g.graphics.Display8pxText(16, 64, 255, 255, 255, "S to cancel,Z to foolishly continue.");
		g.graphics.Display8pxText(16, 80, 255, 0, 0, "You will not be able to save after or during the test.");
		g.graphics.Display8pxText(16, 96, 255, 255, 255, "And Maru Ame will not appear :)");
		if(FadingOut)
		{
			// FadeOut grows by 32 per second once the fade has started. FadeDrawer receives it as
			// an int and returns true when the fade is done, which triggers the switch to
			// MainGame.
			FadeOut+=DeltaTime*32.0;
		}
		if(g.graphics.IsKeyJustPressed(IGraphicsDriver.VK_SWIM))
		{
			FadingOut=true;
		}
		// VK_ITEMS returns to the same editor instance, keeping its state.
		if(g.graphics.IsKeyJustPressed(IGraphicsDriver.VK_ITEMS))
		{
			g.gamestate=From;
		}
		if(MainGame.FadeDrawer((int)FadeOut,true,g.graphics))
		{
			MainGame mg=new MainGame();
			mg.gs=From.gs;
			g.gamestate=mg;
		}
		g.graphics.Flush();
	}
	/**
	 * Returns the inward value only once Inwards is above 0.99, and the normal value otherwise.
	 */
	private int InwardCheck(int normal,int inward)
	{
		if(Inwards>0.99)
		{
			return inward;
		}
		return normal;
	}
}
