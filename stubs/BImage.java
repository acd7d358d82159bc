// A plain stand-in for early Processing's BImage: an image held as ARGB pixels, row by row.
public class BImage {

	public int width,height;
	public int[] pixels;

	//---DEEP COPY, WITH ITS OWN PIXEL ARRAY
	public BImage copy(){
		BImage img=new BImage();
		img.width=width;img.height=height;
		img.pixels=pixels.clone();
		return img;
	}

	//---SETS ONE PIXEL
	public void set(int x, int y, int c){
		pixels[y*width+x]=c;
	}
}
