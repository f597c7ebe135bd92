/*
 * A MIDlet that shows one text box and rewrites its contents on command. It can map Windows-1251
 * Cyrillic code units to Unicode, map Unicode Cyrillic back, or turn Cyrillic into a Latin
 * spelling in which runs of dots become punctuation. Each conversion first saves the current text
 * in m_undo, so the undo command restores the text from before the most recent conversion.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Valapuk extends MIDlet implements CommandListener
{
  private Display display;
  private TextBox m_textBox;
  private Command decode;
  private Command win2unicode;
  private Command unicode2win;
  private Command undo;
  private int m_gameStarted;
  /**
   * Text from before the last conversion. It starts empty, so undo before any conversion clears
   * the box.
   */
  private String m_undo;

	public Valapuk()
	{
		display = Display.getDisplay(this);
		win2unicode = new Command("win->uni", Command.SCREEN, 1);
		unicode2win = new Command("uni->win", Command.SCREEN, 1);
		undo = new Command("undo", Command.SCREEN, 1);
		decode = new Command("To latain", Command.BACK, 1); 
		// The box holds up to 4*1024 characters, and the decode loop bounds its output by the
		// box's own getMaxSize.
		m_textBox = new TextBox("Message(.,?)", "", 4*1024, TextField.ANY);
		m_undo = "";
	}

	public void startApp() throws MIDletStateChangeException
	{
		// All four commands go on the same box, and this object is their listener.
		m_textBox.addCommand(decode);
		m_textBox.addCommand(win2unicode);
		m_textBox.addCommand(unicode2win);
		m_textBox.addCommand(undo);               		
		m_textBox.setCommandListener(this);
		display.setCurrent(m_textBox);	
		m_gameStarted = 0;
	}

	public void pauseApp()
	{
	}

	public void destroyApp(boolean unconditional)
	{
	}

	public void commandAction(Command c, Displayable s)
	{
		// This branch does not return, but the later branches test other commands, so nothing else
		// runs.
		if (c == undo)
		{
			try
			{
				m_textBox.setString(m_undo);
			} catch (Exception e) {}
		}

		if (c == win2unicode)
		{
			String temp = m_textBox.getString();
			// The original text is saved before it is overwritten, so undo can restore it.
			m_undo = temp;
			char outbuf[] = new char[temp.length() + 4]; 
			int outf = 0;
			for (int i = 0; i < temp.length(); i++)
			{
				char cr = temp.charAt(i);
				// Both yo letters are folded to plain e/E, so unicode2win cannot bring them back.
				// The other two ranges shift by a fixed offset: for example, 0xe0 gives 0x0430 and
				// 0xc1 gives 0x0411. Any other character passes through unchanged.
				if (cr == 0xb8)  cr = 0x0435;               // cp1251 lowercase yo -> e
				else if (cr == 0xa8)  cr = 0x0415;                    // cp1251 uppercase yo -> E
				else if ((cr >= 0xe0) && (cr <= 0xff))
					cr = (char)(cr - 0xe0 + 0x0430);
				else if ((cr >= 0xc0) && (cr <= 0xdf))
					cr = (char)(cr - 0xc0 + 0x0410);
				// Each input char gives exactly one output char, so outf never exceeds
				// temp.length().
				outbuf[outf++] = cr;
			}
			try
			{
				m_textBox.setString("");
				m_textBox.setChars(outbuf, 0, outf );
			} catch (Exception ex) {}
			return;

		}
		if (c == unicode2win)
		{
			String temp = m_textBox.getString();
			m_undo = temp;
			char outbuf[] = new char[temp.length() + 4]; 
			int outf = 0;
			for (int i = 0; i < temp.length(); i++)
			{
				char cr = temp.charAt(i);
				// This is the inverse offset of win2unicode, applied to U+0410..U+044F only. For
				// example, 0x0435 gives 0xe5, while characters outside the range, such as yo, are
				// copied as they are.
				if ((cr >= 0x0430) && (cr <= 0x044f))
					cr = (char)(cr + 0xe0 - 0x0430);
				else if ((cr >= 0x0410) && (cr <= 0x042f))
					cr = (char)(cr + 0xc0 - 0x0410);
				outbuf[outf++] = cr;
			}
			try
			{
				m_textBox.setString("");
				m_textBox.setChars(outbuf, 0, outf );
			} catch (Exception ex) {}
			return;

		}
		if (c == decode)
		{
			// The buffer is larger than the 4*1024 box, and the loop condition keeps outf within
			// getMaxSize.
			char outbuf[] = new char[5*1024]; 
			int outf = 0;
			String temp = m_textBox.getString();
			m_undo = temp;
			// A leading '.' marks text this command has already produced. Such input, if longer
			// than one char, is cleared instead of converted, and it is still saved in m_undo
			// first. Any other input gets the '.' marker prepended.
			if ((temp.length() > 1) && (temp.charAt(0) == '.'))
			{
				m_textBox.setString("");
				return;
			}
			else outbuf[outf++] = '.';
			// one input char can produce up to three output chars
			for (int i = 0; (i < temp.length()) && (outf < m_textBox.getMaxSize() - 2); i++)
			{
				// The loop runs only while outf < getMaxSize()-2, so outf is at most max-3 before
				// this step. The widest case then adds three chars and ends at max. For example,
				// 0x0429 writes "Sh'".
				char cr = temp.charAt(i);
				switch (cr)
				{
					case 0x0410: outbuf[outf++] = 'A'; break;
					case 0x0411: outbuf[outf++] = 'B'; break;
					case 0x0412: outbuf[outf++] = 'V'; break;
					case 0x0413: outbuf[outf++] = 'G'; break;
					case 0x0414: outbuf[outf++] = 'D'; break;
					case 0x0415: outbuf[outf++] = 'E'; break;
					case 0x0416: outbuf[outf++] = 'Z';outbuf[outf++] = 'j'; break;
					case 0x0417: outbuf[outf++] = 'Z'; break;
					case 0x0418: outbuf[outf++] = 'I'; break;
					case 0x0419: outbuf[outf++] = 'I'; break;
					case 0x041A: outbuf[outf++] = 'K'; break;
					case 0x041B: outbuf[outf++] = 'L'; break;
					case 0x041C: outbuf[outf++] = 'M'; break;
					case 0x041D: outbuf[outf++] = 'N'; break;
					case 0x041E: outbuf[outf++] = 'O'; break;
					case 0x041F: outbuf[outf++] = 'P'; break;
					case 0x0420: outbuf[outf++] = 'R'; break;
					case 0x0421: outbuf[outf++] = 'S'; break;
					case 0x0422: outbuf[outf++] = 'T'; break;
					case 0x0423: outbuf[outf++] = 'U'; break;
					case 0x0424: outbuf[outf++] = 'F'; break;
					case 0x0425: outbuf[outf++] = 'H'; break;
					case 0x0426: outbuf[outf++] = 'C'; break;
					case 0x0427: outbuf[outf++] = 'C';outbuf[outf++] = 'h'; break;
					case 0x0428: outbuf[outf++] = 'S';outbuf[outf++] = 'h'; break;
					case 0x0429: outbuf[outf++] = 'S';outbuf[outf++] = 'h';outbuf[outf++] = '\''; break;
					case 0x042A: outbuf[outf++] = '\''; break;
					case 0x042B: outbuf[outf++] = 'Y'; break;
					case 0x042C: outbuf[outf++] = '\''; break;
					case 0x042D: outbuf[outf++] = 'E'; break;
					case 0x042E: outbuf[outf++] = '\''; outbuf[outf++] = 'U'; break;
					case 0x042F: outbuf[outf++] = 'Y'; outbuf[outf++] = 'a'; break;
					case 0x0430: outbuf[outf++] = 'a'; break;
					case 0x0431: outbuf[outf++] = 'b'; break;
					case 0x0432: outbuf[outf++] = 'v'; break;
					case 0x0433: outbuf[outf++] = 'g'; break;
					case 0x0434: outbuf[outf++] = 'd'; break;
					case 0x0435: outbuf[outf++] = 'e'; break;
					case 0x0436: outbuf[outf++] = 'z';outbuf[outf++] = 'j'; break;
					case 0x0437: outbuf[outf++] = 'z'; break;
					case 0x0438: outbuf[outf++] = 'i'; break;
					case 0x0439: outbuf[outf++] = 'i'; break;
					case 0x043A: outbuf[outf++] = 'k'; break;
					case 0x043B: outbuf[outf++] = 'l'; break;
					case 0x043C: outbuf[outf++] = 'm'; break;
					case 0x043D: outbuf[outf++] = 'n'; break;
					case 0x043E: outbuf[outf++] = 'o'; break;
					case 0x043F: outbuf[outf++] = 'p'; break;
					case 0x0440: outbuf[outf++] = 'r'; break;
					case 0x0441: outbuf[outf++] = 's'; break;
					case 0x0442: outbuf[outf++] = 't'; break;
					case 0x0443: outbuf[outf++] = 'u'; break;
					case 0x0444: outbuf[outf++] = 'f'; break;
					case 0x0445: outbuf[outf++] = 'h'; break;
					case 0x0446: outbuf[outf++] = 'c'; break;
					case 0x0447: outbuf[outf++] = 'c';outbuf[outf++] = 'h'; break;
					case 0x0448: outbuf[outf++] = 's'; outbuf[outf++] = 'h'; break;
					case 0x0449: outbuf[outf++] = 's';outbuf[outf++] = 'h';outbuf[outf++] = '\''; break;
					case 0x044A: outbuf[outf++] = '\''; break;
					case 0x044B: outbuf[outf++] = 'y'; break;
					case 0x044C: outbuf[outf++] = '\''; break;
					case 0x044D: outbuf[outf++] = 'e'; break;
					case 0x044E: outbuf[outf++] = '\''; outbuf[outf++] = 'u'; break;
					case 0x044F: outbuf[outf++] = 'y'; outbuf[outf++] = 'a'; break;
					default: 
					    // Three dots become '?' and two become ','. The longest run is tested
					    // first so that "..." is not read as ',' followed by '.'. For example,
					    // "x...y" gives ".x?y", and "x..y" gives ".x,y".
					    if ((cr == '.') && (i+2 < temp.length()) && (temp.charAt(i+1) == '.')&& (temp.charAt(i+2) == '.'))
					    {
					    	outbuf[outf++] = '?'; i+=2;
					    }else
					    if ((cr == '.') && (i+1 < temp.length()) && (temp.charAt(i+1) == '.'))
					    {
						outbuf[outf++] = ','; i++;
					    }
					    else {outbuf[outf++] = cr;}
				}
			}
			// As in the other conversions, any exception from setting the text is caught and
			// ignored, so the box may keep its old contents.
			try
			{
				m_textBox.setString("");
				m_textBox.setChars(outbuf, 0, outf );
			} catch (Exception ex) {}
			return;

		}
	}
}
