// A plain stand-in for early Processing's BApplet, the sketch host and renderer: it draws on a
// Java2D screen image, shows it in an AWT window and feeds the sketch its mouse and keys.
import java.awt.*;
import java.awt.event.*;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;
import javax.swing.*;

public class BApplet {

	public int width,height;
	public int mouseX,mouseY,pmouseX,pmouseY;
	public boolean mousePressed;
	public boolean keyPressed;
	public char key;

	BufferedImage screen;
	Graphics2D g;
	Color strokecolor,fillcolor;
	int framecount;

	//---HOOKS THE SKETCH OVERRIDES
	void setup(){}
	void loop(){}
	void keyPressed(){}

	//---ONE FRAME, AS THE HOST RUNS IT
	void runframe(){
		framecount++;
		loop();
		pmouseX=mouseX;pmouseY=mouseY;
	}

	//---DRAWING
	public void size(int w, int h){
		width=w;height=h;
		screen=new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		g=screen.createGraphics();
	}
	public int color(int r, int g, int b){
		return 0xff000000|(r<<16)|(g<<8)|b;
	}
	public void set(int x, int y, BImage img){
		screen.setRGB(x, y, img.width, img.height, img.pixels, 0, img.width);
	}
	public void stroke(int r, int g, int b, int a){
		strokecolor=new Color(r, g, b, a);
	}
	public void noStroke(){
		strokecolor=null;
	}
	public void fill(int r, int g, int b, int a){
		fillcolor=new Color(r, g, b, a);
	}
	public void line(int x1, int y1, int x2, int y2){
		if (strokecolor!=null){
			g.setColor(strokecolor);
			g.drawLine(x1, y1, x2, y2);
		}
	}
	public void rect(int x, int y, int w, int h){
		g.setColor(fillcolor);
		g.fillRect(x, y, w, h);
	}

	//---SAVES THE SCREEN AS A TIFF, THE RUN OF '#' GIVING THE FRAME NUMBER
	public void saveFrame(String name){
		int first=name.indexOf('#');
		int last=name.lastIndexOf('#');
		name=name.substring(0, first)+String.format("%0"+(last-first+1)+"d", framecount)+name.substring(last+1);
		try {
			ImageIO.write(screen, "tiff", new File(name));
		} catch (IOException e){
			throw new RuntimeException(e);
		}
	}

	//---THE START: java BApplet <sketch class>
	public static void main(String[] args) throws Exception {
		final BApplet applet=(BApplet)Class.forName(args[0]).getDeclaredConstructor().newInstance();
		applet.setup();
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				final JPanel panel=new JPanel(){
					protected void paintComponent(Graphics pg){
						pg.drawImage(applet.screen, 0, 0, null);
					}
				};
				panel.setPreferredSize(new Dimension(applet.width, applet.height));
				MouseAdapter mouse=new MouseAdapter(){
					public void mousePressed(MouseEvent e){applet.mousePressed=true;mouseMoved(e);}
					public void mouseReleased(MouseEvent e){applet.mousePressed=false;mouseMoved(e);}
					public void mouseDragged(MouseEvent e){mouseMoved(e);}
					public void mouseMoved(MouseEvent e){applet.mouseX=e.getX();applet.mouseY=e.getY();}
				};
				panel.addMouseListener(mouse);
				panel.addMouseMotionListener(mouse);
				panel.addKeyListener(new KeyAdapter(){
					public void keyPressed(KeyEvent e){
						applet.key=e.getKeyChar();
						applet.keyPressed=true;
						applet.keyPressed();
					}
					public void keyReleased(KeyEvent e){applet.keyPressed=false;}
				});
				panel.setFocusable(true);
				JFrame frame=new JFrame(args[0]);
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setResizable(false);
				frame.add(panel);
				frame.pack();
				frame.setVisible(true);
				panel.requestFocusInWindow();
				//---LOOP() ABOUT 30 TIMES A SECOND, ON THE EVENT THREAD SO IT NEVER MEETS AN EVENT
				new Timer(33, new ActionListener(){
					public void actionPerformed(ActionEvent e){
						applet.runframe();
						panel.repaint();
					}
				}).start();
			}
		});
	}
}
