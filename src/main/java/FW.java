import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class FW extends MIDlet
{

  public static FW fw;

  public void startApp()
  {
    // The host calls startApp again after a pause: the game is created and started once.
    if(fw == this)
    {
      return;
    }
    fw = this;
    Game.canvas = new Game();
    // The off-screen buffer is the canvas size; the tests compare both sizes and read its pixels.
    Game.buffer = Image.createImage(Game.canvas.getWidth(), Game.canvas.getHeight());
    Game.g = Game.buffer.getGraphics();
    Display.getDisplay(this).setCurrent(Game.canvas);
    // Runs the game loop off the host's thread.
    new Thread(Game.canvas).start();
  }

  public void pauseApp()
  {
  }

  public void destroyApp(boolean unconditional)
  {
    notifyDestroyed();
  }
}
