/*
 * Draws the animated title screen each frame and hands over to MainGame. Inwards grows from 0 to 1
 * over two seconds and slides the title, caption and side strips into place. Pressing VK_SWIM
 * starts FadeOut, and once FadeDrawer reports the fade complete the game state becomes a new
 * MainGame.
 */
package evderio.games;

import evderio.Game;
import evderio.IGame;
import evderio.IGraphicsDriver;

/**
 * Title screen: slides its parts in, then fades out to MainGame when VK_SWIM is pressed.
 */
public class OpeningGame implements IGame
{
    public double Inwards=0;
    public double FadeOut =0;
    public boolean FadingOut =false;


	@Override
	public void Run(double DeltaTime, double Time, Game g)
    {
        g.graphics.UsingNumpad(false);
        // Starts the title track only when nothing is playing.
        if (!g.music.IsPlaying())
        {
            g.music.SetMusic("Pmd/Mizuno.pmd");
            g.music.PlayMusic();
        }
        g.graphics.Clear(255,255,255);
        IGraphicsDriver.IImage ii = g.graphics.GetImage("Pbm/Opening.pbm", 0,0,0); // load image

        // Advances 50 pixels a second; the &0x3F keeps the strips' scroll within one 64-pixel
        // tile, so p 70 becomes 6.
        int p = (int)(Time*50);
        g.graphics.BlitImage(248,0,72,72,132,137,ii);
        // Blinks, showing during every other half second.
        if ((Math.floor(Time*2)%2)==0)
            g.graphics.BlitImage(248,72,72,9,128,126,ii);
        g.graphics.BlitImage(48,64,200,24,g.graphics.GetWidth()-InwardCheck((int)(Inwards*(g.graphics.GetWidth()-66)), g.graphics.GetWidth()-66),205,ii);
        // Starting at z -1 fills the gap above the top when the offset pushes tiles down.
        for (int z=-1;z<=g.graphics.GetHeight()/64+1;z++)
        {
            g.graphics.BlitBCKImage(0,0,48,64,InwardCheck((int)(Inwards*48), 48)-48,(p&0x3F)+(z*64),ii);
            g.graphics.BlitBCKImage(0,64,48,64,g.graphics.GetWidth()-InwardCheck((int)(Inwards*48), 48),(p&0x3F)+(z*64),ii);
        }
        g.graphics.BlitImage(48,0,200,64,65,(int)(Inwards*109)-64,ii);

        this.Inwards+=DeltaTime/2.0;
        if (Inwards>1)
            Inwards=1;

        if (FadingOut)
            FadeOut+=DeltaTime*32;

        if (g.graphics.IsKeyJustPressed(IGraphicsDriver.VK_SWIM))
            FadingOut=true;

        // Called every frame; while FadeOut is still 0 it never reports completion.
        if (MainGame.FadeDrawer((int)FadeOut, true, g.graphics))
            g.gamestate = new MainGame();
        g.graphics.Flush();
    }

    /**
     * Returns the final position once Inwards passes 0.99, so the slide ends exactly in place
     * rather than on a rounded value.
     */
    private int InwardCheck(int normal, int inward)
    {
        if (Inwards>0.99)
            return inward;
        return normal;
    }

}
