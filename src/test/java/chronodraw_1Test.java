/*
 * Tests drive a chronodraw_1 sketch the way its host would, by setting the mouse and key fields
 * and calling runframe, and then check pixels in the bitlist frames and on the screen image. Each
 * test starts from a freshly set-up sketch. Assertions index frame pixels as row*50+column, so the
 * frames are read as 50 pixels wide.
 */
import static org.junit.Assert.*;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;

public class chronodraw_1Test {

	/**
	 * Carries full alpha for comparing raw frame pixels; screen() strips alpha, so screen checks
	 * use 0xffffff instead.
	 */
	static final int WHITE=0xffffffff;
	chronodraw_1 s;

	@Before
	public void start(){
		s=new chronodraw_1();
		s.setup();
	}

	//---INPUT AS THE HOST'S EVENTS GIVE IT
	void press(char c){
		s.key=c;
		s.keyPressed=true;
		s.keyPressed();
		s.keyPressed=false;
	}
	/**
	 * The first frame, with the button up, leaves pmouse at the start point because runframe
	 * copies mouse into pmouse after loop. The second frame, with the button down, then sees a
	 * move from (x1,y1) to (x2,y2); for example, drag(40,10,60,10) spans (40,10) to (60,10).
	 */
	void drag(int x1, int y1, int x2, int y2){
		s.mouseX=x1;s.mouseY=y1;
		s.runframe();
		s.mousePressed=true;
		s.mouseX=x2;s.mouseY=y2;
		s.runframe();
		s.mousePressed=false;
	}
	int screen(int x, int y){
		return s.screen.getRGB(x, y)&0xffffff;
	}

	@Test
	public void drawsintotheframeeachquadshows(){
		drag(40,10,60,10);
		assertEquals(WHITE, s.bitlist[299].pixels[10*50+45]);
		assertEquals(WHITE, s.bitlist[1].pixels[10*50+5]);
		assertEquals(0xff000000, s.bitlist[1].pixels[10*50+45]);
		assertEquals(0xffffff, screen(55,10));
	}

	@Test
	public void ftogglesfatlines(){
		press('f');
		drag(10,10,30,10);
		assertEquals(WHITE, s.bitlist[299].pixels[9*50+20]);
		assertEquals(WHITE, s.bitlist[299].pixels[11*50+20]);
		press('F');
		drag(10,30,30,30);
		assertEquals(WHITE, s.bitlist[298].pixels[30*50+20]);
		assertEquals(0xff000000, s.bitlist[298].pixels[29*50+20]);
	}

	@Test
	public void fatstrokewithunmovedmouseisthreebythree(){
		press('f');
		drag(25,25,25,25);
		int white=0;
		for (int p : s.bitlist[299].pixels) if (p==WHITE) white++;
		assertEquals(9, white);
		assertEquals(WHITE, s.bitlist[299].pixels[24*50+24]);
		assertEquals(WHITE, s.bitlist[299].pixels[26*50+26]);
		press('x');
		drag(649,399,649,399);
		white=0;
		for (BImage b : s.bitlist) for (int p : b.pixels) if (p==WHITE) white++;
		assertEquals(4, white);
	}

	@Test
	public void xclearseveryframeandeachkeepsitsownpixels(){
		drag(10,10,30,10);
		press('x');
		for (BImage b : s.bitlist) for (int p : b.pixels) assertEquals(0xff000000, p);
		drag(10,10,30,10);
		int drawn=0;
		for (BImage b : s.bitlist) if (b.pixels[10*50+20]==WHITE) drawn++;
		assertEquals(1, drawn);
	}

	@Test
	public void playbackwalksthehistoryacrossthequads(){
		// Writes each frame's own index into the low bits at (25,25), so the colour at a quad's
		// centre names the frame that quad shows.
		for (int i=0;i<300;i++) s.bitlist[i].pixels[25*50+25]=0xff000000|i;
		s.runframe();
		// The screen holds 13 columns by 8 rows of 50-pixel quads, which is 104 quads. Quad 0
		// shows frame 299, and quad 1, at (75,25), shows (299+2)%300=1.
		for (int q=0;q<104;q++) assertEquals((299+2*q)%300, screen(q%13*50+25, q/13*50+25));
		s.runframe();
		assertEquals(298, s.currentpic);
		s.currentpic=0;
		s.runframe();
		s.runframe();
		assertEquals(299, s.currentpic);
	}

	@Test
	public void negativeframestepwrapsindrawingandplayback(){
		s.framestep=-6;
		s.currentpic=0;
		drag(630,380,630,380);
		assertEquals(WHITE, s.bitlist[282].pixels[30*50+30]);
		assertEquals(0xffffff, screen(630,380));
	}

	@Test
	public void spacebuttonspickbycolumnandhighlight(){
		s.key=' ';
		s.keyPressed=true;
		for (int c=0;c<13;c++){
			// x=c*50+49 is the last pixel of column c, so the expected framestep runs from -6 at
			// column 0 to 6 at column 12.
			s.mouseX=c*50+49;s.mouseY=0;
			s.runframe();
			assertEquals(c-6, s.framestep);
			s.mouseY=399;
			s.runframe();
			assertEquals(c*2, s.framerest);
		}
		s.mouseX=125;
		s.runframe();
		assertTrue((screen(620,160)&0xff)>0);
		assertEquals(0, screen(570,160));
		assertTrue((screen(120,260)>>16)>0);
		assertEquals(0, screen(170,260));
		s.keyPressed=false;
		s.mouseX=0;s.mouseY=0;
		s.runframe();
		assertEquals(6, s.framestep);
		assertEquals(0, screen(620,160));
		assertTrue((screen(620,4)&0xff)>0);
	}

	@Test
	public void gridisdrawnoverthequads(){
		s.runframe();
		assertTrue(screen(50,25)!=0);
		assertTrue(screen(25,50)!=0);
		assertTrue(screen(649,25)!=0);
		assertTrue(screen(25,399)!=0);
		assertEquals(0, screen(25,25));
	}

	@Test
	public void sflushesonepassofnumberedtiffs() throws Exception {
		// Deletes any earlier files first, so the exists checks only pass on files written by this
		// run.
		for (int n=1;n<=3;n++) new File(String.format("%012d.tif", n)).delete();
		press('s');
		s.runframe();
		s.runframe();
		s.runframe();
		for (int n=1;n<=3;n++) assertTrue(new File(String.format("%012d.tif", n)).exists());
		assertEquals(650, ImageIO.read(new File("000000000003.tif")).getWidth());
		assertEquals(297, s.currentpic);
		s.flushframe=s.buflength-1;
		s.runframe();
		assertTrue(s.flush);
		s.runframe();
		assertFalse(s.flush);
		press('s');
		assertTrue(s.flush && s.flushframe==0);
	}
}
