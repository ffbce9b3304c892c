package evderio;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import evderio.blocks.BasicBlockType;
import evderio.blocks.DirectionBlockType;
import evderio.blocks.FilterBlockType;
import evderio.blocks.ItemBlockType;
import evderio.blocks.SpikesBlockType;
import evderio.blocks.SpongeBlockType;

/**
 * The tile map. A cell holds Type*16+Subtype, 0 being an empty cell. Pbm/Map1.pbm stores it as an
 * uncompressed 8-bit palette BMP, one pixel a cell, the palette index being the cell's value.
 */
public class GameStateMap {
    public int Width, Height;
    public int[] data = new int[0];
    /**
     * Indexed by Type; the types the editor's tile list offers are filled, the rest stay null.
     */
    public BasicBlockType[] blocktypes = new BasicBlockType[16];
    private byte[] header = new byte[0];
    private boolean bottomup = true;

    public GameStateMap() {
        blocktypes[2] = new DirectionBlockType();
        blocktypes[4] = new ItemBlockType();
        blocktypes[6] = new SpikesBlockType();
        blocktypes[8] = new BasicBlockType();
        blocktypes[10] = new SpongeBlockType();
        blocktypes[14] = new FilterBlockType();
    }

    private static int ReadInt(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }

    /**
     * Rows are padded to 4 bytes.
     */
    private int Stride() {
        return (Width + 3) / 4 * 4;
    }

    /**
     * A positive height stores the rows bottom-up, a negative one top-down.
     */
    private int RowOffset(int y) {
        return header.length + (bottomup ? Height - 1 - y : y) * Stride();
    }

    public void LoadBitmap(InputStream is) throws IOException {
        byte[] b = is.readAllBytes();
        header = Arrays.copyOf(b, ReadInt(b, 10));
        Width = ReadInt(b, 18);
        bottomup = ReadInt(b, 22) > 0;
        Height = Math.abs(ReadInt(b, 22));
        data = new int[Width * Height];
        for (int y = 0; y < Height; y++) {
            int row = RowOffset(y);
            for (int x = 0; x < Width; x++) {
                data[x + y * Width] = b[row + x] & 0xFF;
            }
        }
    }

    /**
     * Writes the loaded header and palette back unchanged, with the pixel rows taken from data.
     */
    public void SaveBitmap(FileOutputStream fos) throws IOException {
        byte[] b = Arrays.copyOf(header, header.length + Height * Stride());
        for (int y = 0; y < Height; y++) {
            int row = RowOffset(y);
            for (int x = 0; x < Width; x++) {
                b[row + x] = (byte) data[x + y * Width];
            }
        }
        fos.write(b);
    }

    public void RenderTiles(int px, int py, int pass, double Time, IGraphicsDriver gd) {
        for (int y = 0; y < Height; y++) {
            for (int x = 0; x < Width; x++) {
                int value = data[x + y * Width];
                if (blocktypes[value / 16] != null) {
                    blocktypes[value / 16].Draw(pass, x * 16 + px, y * 16 + py, value % 16, gd, Time);
                }
            }
        }
    }
}
