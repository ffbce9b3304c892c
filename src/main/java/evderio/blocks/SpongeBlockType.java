/*
 * Block using the PrtSnack sheet; it keeps the default collision stop and drawing.
 */
package evderio.blocks;

public class SpongeBlockType extends BasicBlockType {
	public SpongeBlockType()
	{

	}
	@Override
	protected String GetBlockImage()
	{
		return "Pbm/PrtSnack.pbm";
	}
}
