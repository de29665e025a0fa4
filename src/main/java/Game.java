/*
 * A side-scrolling game canvas: run() calls runGame(), which resets all the static state, loads
 * images and then loops forever, one frame per pass. Each frame tiles the ground, reads the held
 * key to move the hero and scroll the map, clamps positions, advances the jump, draws the health
 * and ammo bars and the sprites, shows the frame and clears for the next. Key callbacks only store
 * codes in static fields, and the loop samples them once per frame. runGame reads buffer, canvas
 * and g without assigning them, so they must be set before run starts.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class Game extends GameCanvas implements Runnable
{

  public static Random random;
  public static Image buffer;
  public static Game canvas;
  public static Graphics g;
  public static int keyCode;
  public static int keyHeld;
  public static int[] counters;
  public static int anim;
  public static int col;
  public static int heroIndex;
  public static int bulletX;
  public static Image bulletImage;
  public static Image barImage;
  public static int bulletBar;
  public static int bulletCount;
  public static int bulletY;
  public static Image killIcon;
  public static int jumpState;
  public static int groundCol;
  public static int row;
  public static int fire;
  public static int gunX;
  public static int gunY;
  public static Image ground0;
  public static Image[] heroFrames;
  public static int hp;
  public static Image ground1;
  public static int killCount;
  public static int key;
  public static int facing;
  public static int mapX;
  public static int lifeBar;
  public static String killsText;
  public static int mapY;
  public static int maxHp;
  public static int maxBullet;
  public static int reload;
  public static int test;
  public static Image[] shotgunFrames;
  public static int x;
  public static int hpBarMax;
  public static int bulletBarMax;
  public static int y;

  public Game()
  {
    // Passing false keeps key events flowing to keyPressed and keyReleased instead of suppressing
    // game keys.
    super(false);
    this.setFullScreenMode(true);
  }

  public void paint(Graphics graphics)
  {
    // All drawing happens off-screen in runGame; painting only copies the finished buffer to the
    // display.
    graphics.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
  }

  public void run()
  {
    // Any exception, including a missing image, ends the game loop and prints its trace.
    try
    {
      runGame();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public void keyPressed(int i)
  {
    keyCode = i;
    // keyHeld is what the loop reads; it stays set until a release clears it, so movement lasts
    // only while a key is held.
    keyHeld = i;
  }

  public void keyReleased(int i)
  {
    // Releasing any key clears the held value, so with two keys down, releasing one stops movement
    // from both.
    keyHeld = 0;
  }

  public static void clearScreen() throws Exception
  {
    g.setColor(100, 175, 255);
    // Called right after a frame is shown, so the next frame starts from a blank sky.
    g.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
  }

  public static void runGame() throws Exception
  {
    random = new Random();
    counters = new int[25];
    keyCode = 0;
    keyHeld = 0;
    killCount = 0;
    anim = 0;
    facing = 0;
    jumpState = 0;
    x = 0;
    y = 0;
    key = 0;
    test = 0;
    groundCol = 0;
    heroIndex = 0;
    col = 0;
    row = 0;
    bulletX = 0;
    bulletY = 0;
    gunX = 0;
    gunY = 0;
    mapX = 0;
    mapY = 0;
    bulletImage = Image.createImage(1, 1);
    killIcon = Image.createImage(1, 1);
    barImage = Image.createImage(1, 1);
    ground0 = Image.createImage(1, 1);
    ground1 = Image.createImage(1, 1);
    heroFrames = new Image[8];
    counters[0] = 0;
    do
    {
      // Placeholder 1x1 images keep every array slot non-null before the real files are loaded.
      heroFrames[counters[0]] = Image.createImage(1, 1);
      counters[0]++;
    }
    while( counters[0] <= 7 );
    shotgunFrames = new Image[2];
    counters[0] = 0;
    do
    {
      shotgunFrames[counters[0]] = Image.createImage(1, 1);
      counters[0]++;
    }
    while( counters[0] <= 1 );
    lifeBar = 0;
    hp = 0;
    maxHp = 0;
    hpBarMax = 0;
    reload = 0;
    fire = 0;
    bulletBar = 0;
    bulletCount = 0;
    maxBullet = 0;
    bulletBarMax = 0;
    killsText = new String();
    ground0 = Image.createImage("/ground0.png");
    ground1 = Image.createImage("/ground1.png");
    barImage = Image.createImage("/bar.png");
    killIcon = Image.createImage("/kill.png");
    bulletImage = Image.createImage("/bullet.png");
    // The kill counter is drawn as this prefix followed by the count, for example "/3".
    killsText = "/";
    mapX = 0;
    // mapY 160 is the resting ground height; a jump moves it up and back down to this value.
    mapY = 160;
    x = 32;
    y = 96;
    bulletX = -32;
    bulletY = 96;
    facing = 0;
    anim = 0;
    fire = 0;
    hp = 100;
    maxHp = 100;
    // Both bars are at most 63 pixels wide, matching the 63-pixel black backdrop drawn behind
    // them.
    hpBarMax = 63;
    bulletCount = 100;
    maxBullet = 100;
    bulletBarMax = 63;
    while(true)
    {
      boolean flag;
      // Sampling once keeps every check in this frame on the same key even if a callback fires
      // mid-frame.
      key = keyHeld;
      col = 0;
      // Draws a 25 by 25 grid of 32-pixel tiles, columns and rows 0 to 24, offset by the scroll
      // position.
      while(12 * 2 >= col)
      {
        row = 0;
        while(12 * 2 >= row)
        {
          g.drawImage(ground0, mapX + col * 32, mapY + row * 32, Graphics.TOP | Graphics.LEFT);
          row++;
        }
        col++;
      }
      groundCol = 0;
      do
      {
        if(12 * 2 < groundCol)
        {
          break;
        }
        // The surface row sits one tile above the filled grid.
        g.drawImage(ground1, mapX + groundCol * 32, mapY - 32, Graphics.TOP | Graphics.LEFT);
        groundCol++;
      }while(true);
      heroIndex = 0;
      do
      {
        if(7 < heroIndex)
        {
          break;
        }
        // Frames 0 to 3 face right and 4 to 7 face left, selected later by facing * 4 + anim.
        heroFrames[heroIndex] = Image.createImage(heroIndex + ".png");
        heroIndex++;
      }while(true);
      shotgunFrames[0] = Image.createImage("/shutgun_right.png");
      shotgunFrames[1] = Image.createImage("/shutgun_left.png");
      // keypad '4' moves left, '6' moves right, '2' jumps
      flag = key == KEY_NUM4;
      if(flag)
      {
        // Walking left shifts the ground right while the hero also steps left; only one of the
        // three keys acts per frame.
        mapX++;
        x--;
        anim++;
        facing = 1;
      } else
      {
        flag = key == KEY_NUM6;
        if(flag)
        {
          mapX--;
          x++;
          anim++;
          facing = 0;
        } else
        {
          flag = key == KEY_NUM2;
          if(flag)
          {
            jumpState = 1;
          }
        }
      }
      flag = mapX > 0;
      if(flag)
      {
        mapX = 0;
      }
      // Keeps the scroll between minus half the screen width and 0, for example -120 to 0 on a
      // 240-pixel-wide screen.
      flag = mapX < -buffer.getWidth() / 2;
      if(flag)
      {
        mapX = -buffer.getWidth() / 2;
      }
      flag = x < 1;
      if(flag)
      {
        x = 0;
      }
      flag = x > buffer.getWidth() / 2;
      if(flag)
      {
        x = buffer.getWidth() / 2;
      }
      // Cycles the walk frame through 0 to 3.
      flag = anim > 3;
      if(flag)
      {
        anim = 0;
      }
      flag = facing == 0;
      if(flag)
      {
        gunX = x + 10;
      }
      flag = facing == 1;
      if(flag)
      {
        gunX = x - 10;
      }
      flag = jumpState == 1;
      if(flag)
      {
        // Rising by 3 per frame, mapY goes from 160 to 211 after 17 frames, passing 208 and
        // switching to descent.
        mapY += 3;
      }
      flag = mapY > 208;
      if(flag)
      {
        jumpState = 2;
      }
      flag = jumpState == 2;
      if(flag)
      {
        mapY -= 3;
      }
      flag = mapY < 160;
      if(flag)
      {
        // Descent stops at the resting height 160.
        mapY = 160;
      }
      // Integer scaling: hp 50 of 100 gives 63 * 50 / 100 = 31 pixels.
      lifeBar = hpBarMax * hp / maxHp;
      bulletBar = bulletBarMax * bulletCount / maxBullet;
      g.setColor(0, 0, 0);
      g.fillRect(0, 0, 63, 20);
      g.setColor(255, 0, 0);
      g.fillRect(0, 0, lifeBar, 10);
      g.setColor(255, 218, 85);
      g.fillRect(0, 10, bulletBar, 10);
      g.setColor(255, 255, 255);
      g.drawString(killsText + killCount, 100, 0, Graphics.TOP | Graphics.LEFT);
      g.drawImage(barImage, 0, 0, Graphics.TOP | Graphics.LEFT);
      g.drawImage(killIcon, 70, -8, Graphics.TOP | Graphics.LEFT);
      g.drawImage(bulletImage, bulletX, bulletY, Graphics.TOP | Graphics.LEFT);
      // For example facing 1 with anim 2 selects frame 6.
      g.drawImage(heroFrames[facing * 4 + anim], x, y, Graphics.TOP | Graphics.LEFT);
      g.drawImage(shotgunFrames[facing], gunX, y + 10, Graphics.TOP | Graphics.LEFT);
      // serviceRepaints waits until paint has copied the buffer, so clearing afterwards cannot
      // erase a frame before it is shown.
      canvas.repaint();
      canvas.serviceRepaints();
      Thread.sleep(5);
      clearScreen();
      byte byte0 = 0;
      if(byte0 != 0)
      {
        FW.fw.destroyApp(true);
        return;
      }
    }
  }
}
