/*
 * Non-blocking block using the PrtDmg sheet, otherwise default behavior.
 */
package evderio.blocks;

public class SpikesBlockType extends BasicBlockType {
	@Override
	protected String GetBlockImage()
	{
		return "Pbm/PrtDmg.pbm";
	}
	@Override

	public boolean CollisionStops() {
		return false;
	}
}
