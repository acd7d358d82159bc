public class chronodraw_1 extends BApplet {

	//---PAREMETERS
	int hquads,vquads;//how many quads there are on the screen
	int quadwidth,quadheight;//how wide and tall the quads are
	int buflength;//how many frames of history you have
	int framestep;//how much to advance in that history per quad
	int framerest;//how slow to be stepping through history
	int framecounter;//how many frames since the last history step
						//(irrespective of frames skipped during drawing)

	//---DATA
	BImage[] bitlist;
	BImage blank;
	
	//---STATE
	int currentpic;//the frame to start with in the upper-left corner	
	boolean fat;//makes lines thicker
	boolean grid;//draws the grid over the quads
	boolean flush;//saves every frame over and over as a .tif
	int flushframe;//which frame "flush" is on now: once it exceeds "buflength", flush is
					//turned off
	
	//---OVER-THE-TOP INPUT
	int btnresomulti;//how much framerest grows per lower button
	int btnreso;//how many buttons there are across the screen
	int btnheight;
	
	public chronodraw_1(){
		initFields();
	}
	
	//---OVERRIDE SETUP()
	void setup(){
		
		//---PREP DRAWING
		size(650,400);
		blank.width=quadwidth;blank.height=quadheight;
		blank.pixels=new int[quadwidth*quadheight];
		for (int i=0;i<blank.pixels.length;i++){
			blank.pixels[i]=color(0,0,0);
		}
		clearall();
		
	}
	
	//---CLEARS DRAWING
	void clearall(){
		for (int i=0;i<bitlist.length;i++){
			// Each frame needs its own pixel array, or drawing into one frame would show in all of
			// them.
			bitlist[i]=blank.copy();//(makes deep copy)
		}
	}
	
	//---HANDLES USER KEY PRESSES
	void keyPressed(){	
		
		//---CLEARS DRAWING
		if (key=='x' || key=='X'){
			clearall();
		}
		
		//---FATNESS TOGGLE
		if (key=='f' || key=='F'){
			fat=!fat;
		}
		
		//---STARTS FLUSH MODE
		if (key=='s' || key=='S'){
			flush=true;
			flushframe=0;
		}
	}
	
	
	//---OVER-THE-TOP EVENTS
	void loop(){
		
		//---CHECKS FOR MOUSE DRAWING EVENT: ONCE PER FRAME, REMEMBER
		if (mousePressed){
			//---CHECKS IF MOUSE POSITION VALUES ARE WITHIN DRAWABLE WINDOW BOUNDS
			if (mouseX>=0 && mouseX<width && mouseY>=0 && mouseY<height){
			
				drawline(mouseX, mouseY, pmouseX, pmouseY);	
				
				//---DRAWS THICK LINES IF NEEDED
				if (fat){
					drawthickline(mouseX, mouseY, pmouseX, pmouseY, 2);
					drawdot(mouseX+1, mouseY);
					drawdot(mouseX, mouseY+1);
					drawdot(mouseX, mouseY-1);
					drawdot(mouseX-1, mouseY);
					drawdot(mouseX+1, mouseY-1);
					drawdot(mouseX+1, mouseY+1);
					drawdot(mouseX-1, mouseY-1);
					drawdot(mouseX-1, mouseY+1);
				}
			}
		}

		//---DOES THE FLICKERING-LOOK HISTORY PLAYBACK
		int currentpic=this.currentpic;
		for (int y=0;y<vquads; y++){
			for (int x=0;x<hquads; x++){
				
				set(x*quadwidth, y*quadheight, bitlist[currentpic]);
				
				//---PROGRESSES CURRENTPIC ACROSS ROWS AND COLUMNS
				currentpic=(currentpic+framestep)%buflength;
				// With framestep -6, 0-6 gives -6%300 = -6, which wraps to 294.
				if (currentpic<0){currentpic=buflength+currentpic;}
			}
		}
		//---TRACKS THE SEEK SPEED
		framecounter++;
		if (framecounter>=framerest){
			framecounter=0;
			//---PROGRESSES THE CURRENT DRAWN FRAME IF EQUAL OR IN EXCESS OF FRAMEREST
			this.currentpic--;
			if (this.currentpic<0){
				this.currentpic=buflength-1;	
			}
		}
		//---=========================================BUTTONS/GUIS BELOW
		//---EASY RELIABLE CONTROLS: MOUSE AND BUTTONS, TOP AND BOTTOM HALVES OF SCREEN
		//---SPACEBAR: buttons will be highlighted and their functioning shown
		if (keyPressed && key==' '){
			//---SPLITS UP TOP-HALF BUTTONS
			btnheight=height/2;
			if (mouseY<btnheight && mouseY>=0){
				// Columns of width/btnreso (650/13 = 50) map to framestep -6 through +6, centred
				// on the middle button.
				framestep=-(btnreso/2)+(mouseX/(width/btnreso));
			} 
			//---SPLITS UP LOWER-HALF BUTTONS
			else if (mouseY>btnheight && mouseY<height){				
				
				// Gives framerest 0 to 24 in steps of 2. At 0, the check below passes every frame.
				framerest=(mouseX/(width/btnreso))*btnresomulti;
			}	
		} else {
			//---MAKES BUTTONS LOOK RESTING AND UNCHECKED OTHERWISE
			btnheight=8;	
		}
		//---GRID OVERLAY
		if (grid){
			this.drawgrid();
		}
		//---FLUSH MODE
		if (flush){
			//---MAKES SURE THE FRAME-SKIP look SHOWS UP IN THE SAVED VERSION
			framecounter=framerest;
			saveFrame("############.tif");
			flushframe++;
			if (flushframe>buflength){
				flush=false;
			}
		}
		//---BUTTON HILITES
		noStroke();
		fill(0,0,255,60);
		// Inverse of the framestep mapping above, so the highlight sits on the chosen button.
		rect((width/btnreso)*((btnreso/2)+framestep), 0, width/btnreso, btnheight);
		fill(255,0,0,60);
		rect((width/btnreso)*framerest/btnresomulti, height-btnheight, width/btnreso, btnheight);		
	}
	void drawgrid(){
		stroke(255,255,255,40);
		int horlen=hquads*quadwidth;
		for (int y=0;y<vquads;y++){
			int drawy=y*quadheight;
			line(0, drawy, horlen, drawy);
		}
		//---DRAWS BOTTOM-MOST ROW BY DIRECT BOUNDARY POSITION, COS THE UPPER IS OUT OF THE SCREEN
		line(0, height-1, horlen, height-1);
		
		//---VERTICAL LINES
		int verlen=vquads*quadheight;
		for (int x=0;x<hquads;x++){
			int drawx=x*quadwidth;
			line(drawx, 0, drawx, verlen);
		}
		//---DRAWS RIGHT-MOST COLUMN BY DIRECT BOUNDARY POSITION, COS THE UPPER IS OUT OF THE SCREEN
		line(width-1, 0, width-1, verlen);
	}
	
	//---BASIC DRAWING DOT EVENT SCHEME
	void drawdot(int x, int y){
		//---SKIPS DOTS OFF THE QUADS, WHICH WOULD WRAP INTO OTHER QUADS OR FRAMES
		if (x<0 || x>=hquads*quadwidth || y<0 || y>=vquads*quadheight){return;}
		
		int xin=x%quadwidth;//(HOW DEEP INTO THE QUADS WERE YOU)
		int yin=y%quadheight;
		
		int quadnum=((x/quadwidth)+((y/quadheight)*hquads));
		
		// Picks the frame this quad is showing, using the same walk as the playback loop, so the
		// dot lands in the image visible under the mouse. With currentpic 299, quad 1 and
		// framestep 2: 301%300 gives 1.
		int picnum=(currentpic+(quadnum*framestep))%buflength;
		// Java's % keeps the dividend's sign, so a negative framestep can give a negative index.
		if (picnum<0){picnum=buflength+picnum;}
		
		bitlist[picnum].set(xin, yin, color(255,255,255));
	}
	//---BASIC DRAWING LINE EVENT SCHEME
	void drawline(int x1, int y1, int x2, int y2) {

		int dx = x2 - x1;
		int dy = y2 - y1;
		int ax = 1, ay = 1;//(DIRECTION MULTIPLIERS)
		if (dx < 0) {
			dx = -dx;
			ax = -1;
		}
		if (dy < 0) {
			dy = -dy;
			ay = -1;
		}
		int x = x1, y = y1;

		//---DRAWS THE STARTING DOT
		this.drawdot(x1, y1);

		if (dx >= dy) {
			// Starting the error at half the run centres the rounding of each step.
			int d = dx >> 1;
			for (int i = 0; i < dx; i++) {
				d += dy;
				if (d >= dx) {
					d -= dx;
					y += ay;
				}
				x += ax;
				drawdot(x, y);
			}
		} else {
			int d = dy >> 1;
			for (int i = 0; i < dy; i++) {
				d += dx;
				if (d >= dy) {
					d -= dy;
					x += ax;
				}
				y += ay;
				drawdot(x, y);
			}
		}
	}	
	//---THICK LINE EVENT
	void drawthickline(int x1, int y1, int x2, int y2, int thickness){
		
		int ax=x2-x1;
		int ay=(y2-y1);

		// If the mouse has not moved, K becomes infinite and both offsets end up NaN, which the
		// int casts below turn into 0.
		double K=thickness/(2*Math.sqrt(ax*ax+ay*ay));
		//---PERPENDICULAR OFFSET
		double xd=-K*(y2-y1);
		double yd=K*(x2-x1);
	
		// Rounds away from zero before truncation: 0.8 gives 1.3, then 1; -0.8 gives -1.3, then
		// -1.
		xd+=(xd>0)?0.5F:-0.5F;
		yd+=(yd>0)?0.5F:-0.5F;
		
		int xoff=(int)(xd);
		int yoff=(int)(yd);
		
		// Four corners of a rectangle offset either side of the segment. The loop and the final
		// line trace its closed outline.
		int[] xlist={x1+xoff, x1-xoff, x2-xoff, x2+xoff};
		int[] ylist={y1+yoff, y1-yoff, y2-yoff, y2+yoff};
		
		for (int i=0;i<3;i++){
			drawline(xlist[i], ylist[i], xlist[i+1], ylist[i+1]);	
		}
		drawline(xlist[3], ylist[3], xlist[0], ylist[0]);
	}
	
	private final void initFields(){
		hquads=13;
		vquads=8;
		quadwidth=50;
		quadheight=50;
		
		//---MUST SET BUFLENGTH BEFORE MAKING BIMAGE ARRAY TO FILL (length immutable)
		buflength=300;
		framestep=2;
		framerest=2;
		framecounter=0;
		
		
		bitlist=new BImage[buflength];
		blank=new BImage();
		
		currentpic=buflength-1;
		
		fat=false;//whether to draw fat lines by default
		grid=true;//whether to draw the grid by default
		flush=false;//saving frame after frame at the given seek speed, to disk
		//---OVER-THE-TOP MODES now handled by variables btnresomulti and btnreso
		btnresomulti=2;
		// Matches the buttons to the quad columns.
		btnreso=hquads;
	}
}
