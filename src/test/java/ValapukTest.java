/*
 * Boots the Valapuk MIDlet in MicroEmulator's headless host on a daemon thread and polls the
 * bridge until a TextBox is current. Each test then seeds that box, fires a command by label
 * through the host display and checks the text left behind. All tests share one running MIDlet and
 * one box.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts Valapuk in MicroEmulator's headless host and drives its text box through the host's
 * display, firing each command as a soft key does.
 */
public class ValapukTest
{
	private static DisplayAccess display;
	private static TextBox box;
	private static String startText;

	@BeforeClass
	public static void startInHost() throws Exception
	{
		Thread host = new Thread(new Runnable()
		{
			public void run()
			{
				Headless.main(new String[] {"Valapuk"});
			}
		});
		// As a daemon, the emulator thread cannot keep the JVM alive once the tests end.
		host.setDaemon(true);
		host.start();
		// Polls at most 200 times at 50 ms, about ten seconds; if no TextBox appears, box stays
		// null and the next line throws, failing setup.
		for (int i = 0; i < 200 && box == null; i++)
		{
			Thread.sleep(50);
			MIDletAccess access = MIDletBridge.getMIDletAccess();
			if ((access != null) && (access.getDisplayAccess() != null)
					&& (access.getDisplayAccess().getCurrent() instanceof TextBox))
			{
				display = access.getDisplayAccess();
				box = (TextBox) display.getCurrent();
			}
		}
		// Captured before any test fires a command, because later tests overwrite the box.
		startText = box.getString();
	}

	/**
	 * Joins each label with a trailing semicolon in UI order, so four commands give "a;b;c;d;".
	 */
	private static String labels()
	{
		StringBuffer all = new StringBuffer();
		Vector commands = display.getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++)
			all.append(((CommandUI) commands.elementAt(i)).getCommand().getLabel()).append(';');
		return all.toString();
	}

	/**
	 * Null text keeps the current contents, so chained commands and undo act on the previous
	 * result. An unknown label fires nothing and returns the text unchanged.
	 */
	private static String fire(String label, String text)
	{
		if (text != null)
			box.setString(text);
		Vector commands = display.getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++)
		{
			Command c = ((CommandUI) commands.elementAt(i)).getCommand();
			if (c.getLabel().equals(label))
				display.commandAction(c, box);
		}
		return box.getString();
	}

	@Test
	public void startShowsEmptyBoxWithFourCommands()
	{
		assertEquals("Message(.,?)", box.getTitle());
		assertEquals("", startText);
		assertEquals("To latain;win->uni;uni->win;undo;", labels());
	}

	@Test
	public void winToUniShiftsCp1251LettersAndMapsYoToE()
	{
		assertEquals("\u0410\u042f\u0430\u044f\u0435\u0415 \u00bf\u0101z",
				fire("win->uni", "\u00c0\u00df\u00e0\u00ff\u00b8\u00a8 \u00bf\u0101z"));
	}

	@Test
	public void uniToWinShiftsBasicLettersBackAndLeavesYo()
	{
		assertEquals("\u00c0\u00df\u00e0\u00ff\u0401\u0451 \u040f\u0450z",
				fire("uni->win", "\u0410\u042f\u0430\u044f\u0401\u0451 \u040f\u0450z"));
	}

	@Test
	public void toLatainTransliteratesBehindDotAndTurnsDotsIntoPunctuation()
	{
		assertEquals(".Zjsh'ya \u0451a,b?c", fire("To latain", "\u0416\u0449\u044f \u0451a..b...c"));
	}

	@Test
	public void toLatainClearsTextStartingWithDotAndUndoBringsItBack()
	{
		// A lone dot yields two dots, while a dot followed by letters empties the box.
		assertEquals("..", fire("To latain", "."));
		assertEquals("", fire("To latain", ".\u0430\u0431"));
		assertEquals(".\u0430\u0431", fire("undo", null));
	}

	@Test
	public void undoRestoresTextFromBeforeLastCommand()
	{
		fire("win->uni", "x\u00e0");
		fire("To latain", null);
		assertEquals("x\u0430", fire("undo", null));
	}
}
