/*
 * Default tile block drawn from a sprite sheet of 16-pixel columns, with a full-cell collision
 * box; subclasses override the image path, collision flag or drawing.
 */
package evderio.blocks;

import evderio.IGraphicsDriver;
import evderio.Rect;

public class BasicBlockType {

	public int GetAmountOfSubTypes(IGraphicsDriver igd)
	{
		// Sheet width in 16-pixel columns; a 64-pixel-wide image gives 4 subtypes.
		return igd.GetImage(GetBlockImage(),0,0,0).GetWidth() / 16;
	}
	protected String GetBlockImage()
	{
		return "Pbm/PrtBlock.pbm";
	}

	public boolean CollisionStops()
	{
		return true;
	}
	public Rect GetCollision(int x, int y, int subtype)
	{

		return new Rect(x * 16,y * 16,16,16);
	}
        
	public void Draw(int pass,
			int ox, int oy,
			int subtype,
			IGraphicsDriver igd,
			double Time
			)
	{
                if(pass!=0)return; //we have no object effects
		int ipx = subtype * 16;
		igd.BlitBCKImage(
				ipx,	0,
				16,		16,
				ox,		oy,
				igd.GetImage(GetBlockImage(),0,0,0)
		);

	}


}
