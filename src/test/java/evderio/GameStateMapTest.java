/*
 * Builds a minimal 8-bit BMP in memory, loads it to check row order and padding, then saves it and
 * compares the file byte for byte.
 */
package evderio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class GameStateMapTest {

    /**
     * A 5x2 map, rows padded to 8 bytes and stored bottom-up, after a two-colour palette.
     */
    @Test
    void paddedBottomUpRowsLoadAndSaveUnchanged() throws Exception {
        // The header is 62 bytes: 14 for the file header, 40 for the info header, and two 4-byte
        // palette entries. The 16 pixel bytes are two rows whose width of 5 is padded to a stride
        // of 8.
        byte[] bmp = new byte[62 + 16];
        bmp[0] = 'B';
        bmp[1] = 'M';
        // Offset 10 holds the pixel data offset, so LoadBitmap keeps these 62 bytes as the header.
        bmp[10] = 62;
        bmp[14] = 40;
        bmp[18] = 5;
        bmp[22] = 2;
        bmp[26] = 1;
        bmp[28] = 8;
        bmp[54] = (byte) 0xFF;
        byte[] bottom = {1, 2, 3, 4, 5, 0, 0, 0}, top = {(byte) 200, 0, 0, 0, 16, 0, 0, 0};
        System.arraycopy(bottom, 0, bmp, 62, 8);
        System.arraycopy(top, 0, bmp, 70, 8);
        GameStateMap map = new GameStateMap();
        map.LoadBitmap(new ByteArrayInputStream(bmp));
        // The first stored row is the bottom one, y = 1, so data starts with the top row: 200, 0,
        // 0, 0, 16.
        assertArrayEquals(new int[] {200, 0, 0, 0, 16, 1, 2, 3, 4, 5}, map.data);

        try (FileOutputStream fos = new FileOutputStream("padded.pbm")) {
            map.SaveBitmap(fos);
        }
        // The save goes to padded.pbm in the working directory.
        assertArrayEquals(bmp, Files.readAllBytes(Path.of("padded.pbm")), "header and palette kept");
    }
}
