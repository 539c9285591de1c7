package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The music volume (0..100) and the one looping music player. Failures are printed, never thrown.
 */
public final class Gauge
{
  public static int volume = 50;
  public static Gauge player = new Gauge();
  /** The track that load() took last. */
  public int current;
  /** null while stopped. */
  Player midi;

  /** Makes a looping player of /music/<track>.mid; it plays once start() runs. */
  public final void load(int track)
  {
    stop();
    this.current = track;
    try
    {
      this.midi = Manager.createPlayer(getClass().getResourceAsStream("/music/" + track + ".mid"), "audio/midi");
      this.midi.setLoopCount(-1);
      this.midi.realize();
    }
    catch (Exception e)
    {
      System.out.println("/music/" + track + ".mid错误,音乐载入失败: " + e);
    }
  }

  public final void start()
  {
    try
    {
      if (this.midi != null) {
        this.midi.start();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public final void stop()
  {
    if (this.midi != null)
    {
      this.midi.close();
      this.midi = null;
    }
  }

  public final void applyVolume()
  {
    if (this.midi != null)
    {
      VolumeControl control = (VolumeControl) this.midi.getControl("VolumeControl");
      if (control != null) {
        control.setLevel(volume);
      }
    }
  }
}
