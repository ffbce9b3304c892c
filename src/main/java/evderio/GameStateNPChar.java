/*
 * Keeps a table of 100 NPCs, reads and writes it in a packed binary layout, draws each entry and
 * decides what happens when the player touches one. Each record is 22 bytes: exists flag,
 * collision type, type, event id, a little-endian 16-bit status, then four fixed-point values for
 * position and origin. The origin is held in memory as an offset from the position but stored as
 * an absolute value, so Load subtracts and Save adds it back.
 */
package evderio;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GameStateNPChar {
    public static class NPCCharacter{
        public boolean Exists = false;
        /**
         * LastTimeIkachanAnnoyedMe is the game time at which this NPC last started its event.
         */
        public double X, Y, OX, OY, LastTimeIkachanAnnoyedMe = 0;
        public int Type,
    CollisionType,Status,EventID;
        /**
         * Top-left corner at the tile position, unlike the player's box, which is centred.
         */
        public Rect GetRectangle()
        {
            return new Rect( (int)(X*16), (int)(Y*16), 16, 16);
        }
        
        public String [] NpcImg = new String[] {
            "Pbm/Hari.pbm", //0
            "Pbm/Isogin.pbm", //1
            "Pbm/Kani.pbm", //2
            "Pbm/Sleep.pbm", //3
            "Pbm/Chibi.pbm", //4
            "Pbm/Hoshi.pbm", //5
            "Pbm/Dum.pbm", //6
            "Pbm/Carry.pbm", //7
            "Pbm/Juel.pbm", //8
            "Pbm/Ufo.pbm" //9
        };
        
        public void Draw(int px, int py, double Time, IGraphicsDriver graphics) {
            if(Exists)
            {
                IGraphicsDriver.IImage npci = graphics.GetImage(NpcImg[Type], 0, 0, 0);
                // By default the top-left 16x16 of the image is drawn at the NPC's position; the
                // types below change the source area and the ox, oy draw offset.
                int xx=0, yy=0, ww=16, hh=16, ox=0,oy=0;
                // The cast binds to OX before the multiply, so OX 2.7 gives source x 32.
                if(Type==1)xx=(int)OX*16;//Isogin displays a scrolled tile
                if(Type==3&&npci!=null) {//Sleep uses a quarter of its image
                    xx=0;
                    yy=0;
                    ox=-2;
                    oy=-4;
                    ww=npci.GetWidth()/2;
                    hh=npci.GetHeight()/2;
                }
                if(Type==4) {//Chibi is drawn as an 8x8 tile, centred in its cell
                    xx=0;
                    yy=0;
                    ox=4;
                    oy=4;
                    ww=8;
                    hh=8;
                }
                if(Type==6)xx=(int)OX*16;//Dum here tells the frame # instead of just animating it.
                if(Type==7&&npci!=null) {//Carry
                    xx=0;
                    yy=0;
                    ww=npci.GetWidth()/2;
                    hh=npci.GetHeight()/2;
                    // Centres the half-size frame in the 16-pixel cell: a 48-wide image gives ww
                    // 24 and ox -4.
                    ox=8-ww/2;
                    oy=8-hh/2;
                }
                if(Type==9&&npci!=null) {//Ufo - whole image, and a wee bit above its location
                    xx=0;
                    yy=0;
                    ww=npci.GetWidth();
                    hh=npci.GetHeight();
                    oy=-(hh/2);
                }
                if(npci==null){System.out.println("BAD NPCTYPE "+Type);}
                else
                {
                    graphics.BlitBCKImage(xx,yy,ww,hh, (int)(X*16)+px+ox, (int)(Y*16)+py+oy, npci);
                }
            }
        }
        
        public boolean StopsIkachan()
        {
            return CollisionType==3 || CollisionType==2;
        }
        
        public void HandleIkachanCollision(IEventCallback iec, double Time)
        {
            // Types 0 and 3 start the event at most once per second of game time; as the last time
            // starts at 0, neither fires before Time 1.0.
            if(CollisionType==0 && LastTimeIkachanAnnoyedMe+1<=Time){
                iec.StartEvent(EventID);LastTimeIkachanAnnoyedMe = Time;}
            if(CollisionType==2){}//colliding with Ikachan with this type causes nothing to occur,
            //except ofcourse that Ikachan halts!
            if(CollisionType==3 && LastTimeIkachanAnnoyedMe+1<=Time){//Type 3 halts Ikachan and also starts the event
                iec.StartEvent(EventID);LastTimeIkachanAnnoyedMe = Time;}
        }
    };
    
    /**
     * Writes a value with 14 fractional bits as four little-endian bytes: 1.5 becomes 16384 + 8192
     * = 0x6000, so the bytes are 00 60 00 00.
     */
    private static void DoubleToFixedPoint(double d,FileOutputStream fos)throws IOException
    {
        int dd = (int) Math.floor(d);
        dd <<= 14;
        double fractional = d - Math.floor(d);
        fractional *= 16384;
        dd += (int)fractional;
        fos.write(dd & 0xFF);
        fos.write((dd & 0xFF00)>>8);
        fos.write((dd & 0xFF0000)>>16);
        fos.write((dd & 0xFF000000)>>24);
    }
    private static double FixedPointToDouble(InputStream is)throws IOException
    {
        // The first byte and the low six bits of the second form the fraction; the top two bits
        // and the last two bytes form the whole part, so 00 60 00 00 reads as 0.5 + 1.
        double fractional = is.read();
        int mb = is.read();
        fractional += (mb & 0x3F) << 8;
        fractional /= 16384;
        int whole = (mb & 0xC0) / 64;
        whole |= is.read() << 2;
        whole |= is.read() << 10;
        return fractional + whole;
    }
            
    /**
     * The constructor fills every slot, so Render never meets a null.
     */
    public NPCCharacter [] chars = new NPCCharacter[100];

    public GameStateNPChar() 
    {
        for (int p = 0; p < chars.length; p++) {
            chars[p] = new NPCCharacter();
        }
    }

    /**
     * Reads 100 records into new objects, replacing every slot.
     */
    public void Load(InputStream is) throws Exception {
        for (int p = 0; p < chars.length; p++) {
            NPCCharacter nc = new NPCCharacter();
            boolean exists = is.read() != 0;
            nc.CollisionType = is.read();
            nc.Type = is.read();
            nc.EventID = is.read();
            nc.Status = is.read();
            nc.Status |= is.read() << 8;
            nc.X = FixedPointToDouble(is);
            nc.Y = FixedPointToDouble(is);
            nc.OX = FixedPointToDouble(is)-nc.X;
            nc.OY = FixedPointToDouble(is)-nc.Y;
            nc.Exists = exists;
            chars[p] = nc;
        }
    }

    /**
     * Status keeps only its low 16 bits.
     */
    public void Save(FileOutputStream fos)throws IOException {
        for (int p = 0; p < chars.length; p++) {
            NPCCharacter nc = chars[p];
            if(nc.Exists)fos.write(1);else fos.write(0);
            fos.write(nc.CollisionType);
            fos.write(nc.Type);
            fos.write(nc.EventID);
            fos.write(nc.Status & 0xFF);
            fos.write((nc.Status & 0xFF00)>>8);
            DoubleToFixedPoint(nc.X,fos);
            DoubleToFixedPoint(nc.Y,fos);
            DoubleToFixedPoint(nc.X+nc.OX,fos);
            DoubleToFixedPoint(nc.Y+nc.OY,fos);
        }
    }

    public void Render(int px, int py, double Time, IGraphicsDriver gd)
    {
        for (int p = 0; p < chars.length; p++) {
            chars[p].Draw(px, py, Time, gd);
        }
    }
};
