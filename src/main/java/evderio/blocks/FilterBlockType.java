/*
 * Non-blocking full-cell block that draws only in pass 1, from column 16 * subtype of its own
 * sprite sheet.
 */
package evderio.blocks;

import evderio.IGraphicsDriver;
import evderio.Rect;

public class FilterBlockType extends BasicBlockType
{

	@Override
	protected String GetBlockImage() {
		return "Pbm/Prtfilt.pbm";
	}
	/*
	 * Ei collisiota
	 */
	public boolean CollisionStops()
	{
		return false;
	}
	public Rect GetCollision(int x, int y, int subtype)
	{
		return new Rect(x * 16,y * 16,16,16);
	}
	@Override
	public void Draw(int pass,
			int ox, int oy,
			int sub, IGraphicsDriver igd, double Time)
	{
		// The other block types here draw in pass 0; this type renders only in pass 1.
		if (pass != 1) return;

		igd.BlitBCKImage(
				16 * sub, 0,
				16,16,
				ox,oy,
				igd.GetImage(GetBlockImage(),0,0,0)
		);
	}


}
