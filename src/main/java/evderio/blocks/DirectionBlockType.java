/*
 * Non-blocking block with four subtypes; subtypes 0 and 1 scroll their strip horizontally and 2
 * and 3 vertically, drawn in pass 0 only.
 */
package evderio.blocks;

import evderio.IGraphicsDriver;

public class DirectionBlockType extends BasicBlockType {
	@Override
	public int GetAmountOfSubTypes(IGraphicsDriver igd)
	{
		return 4;
	}
	@Override
	protected String GetBlockImage()
	{
		return "Pbm/PrtDir.pbm";
	}

	@Override
	public boolean CollisionStops() {
		return false;
	}

	public void Draw(int pass,
			int ox, int oy,
			int sub,
			IGraphicsDriver gd,
			double Time)
	{
            if(pass!=0)return;
		IGraphicsDriver.IImage img = gd.GetImage(GetBlockImage(), 0, 0, 0);
		//kuvaa vieritetään ajan mukaan alatyypin suuntaan
		if (sub == 0)
		{
			// Fraction of Time times 64, wrapped to 16: Time 2.3 gives 19 % 16 = 3.
			gd.BlitBCKImage(
					((int)((Time - Math.floor(Time)) * 64))%16,0,
					16,16,
					ox,oy,
					img
			);

		}
		if (sub == 1)
		{
			// 1.0 minus frac*64 goes negative and the remainder keeps the sign, so +16 shifts it:
			// frac 0.3 gives -18 % 16 = -2, then 14.
			gd.BlitBCKImage(
					(((int)(1.0-(Time - Math.floor(Time)) * 64))%16)+16,0,
					16,16,
					ox,oy,
					img
			);
		}
		if (sub == 2)
		{
			gd.BlitBCKImage(
					0,((int)((Time - Math.floor(Time)) * 64))%16,
					16,16,
					ox,oy,
					img
			);

		}
		if (sub == 3)
		{
			gd.BlitBCKImage(
					0,(((int)(1.0-(Time - Math.floor(Time)) * 64))%16)+16,
					16,16,
					ox,oy,
					img
			);
		}
	}
}
