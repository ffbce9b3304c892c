/*
 * Non-blocking block drawn from the PrtItem sheet with the default pass-0 drawing.
 */
package evderio.blocks;

public class ItemBlockType extends BasicBlockType {
	@Override
	protected String GetBlockImage()
	{
		return "Pbm/PrtItem.pbm";
	}

	@Override
	public boolean CollisionStops() {
		return false;
	}

}
