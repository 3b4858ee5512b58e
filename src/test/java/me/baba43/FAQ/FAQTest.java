/*
 * Runs the plugin end to end: each test feeds console lines to Server.main through a swapped
 * System.in, captures everything printed to System.out, and checks that the expected messages
 * appear in order or a set number of times. plugins/FAQ/config.yml is deleted before every test,
 * so the first run of each test starts from the plugin's default config. Tests that read config()
 * or call run twice rely on the file the previous run saved.
 */
package me.baba43.FAQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Test;

// Drives the plugin through the stand-in server's console, as a person types it
public class FAQTest {
	/**
	 * Relative to the working directory; it is kept between the runs within one test.
	 */
	private File configYML = new File("plugins/FAQ/config.yml");

	@Before
	public void clean() {
		// A missing file only makes delete return false, which is ignored.
		configYML.delete();
	}

	private static InputStream input(String... lines) throws IOException {
		// A closing stop line ends the server's read loop, so run returns; input("faq") gives
		// "faq\nstop\n".
		return new ByteArrayInputStream((String.join("\n", lines) + "\nstop\n").getBytes("UTF-8"));
	}

	private static String run(String... lines) throws Exception {
		return run(input(lines));
	}

	private static String run(InputStream console) throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Both streams are swapped before main because the server reads System.in and all senders
		// print to System.out; finally restores them even if the plugin throws.
		System.setIn(console);
		// UTF-8 both here and in toString keeps the § colour marks intact.
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			Server.main(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		return buffer.toString("UTF-8");
	}

	// Each text is printed, in this order
	private static void has(String out, String... texts) {
		int from = 0;
		for (String text : texts) {
			// Each search starts where the previous text was found, not after it, so order is
			// checked but a repeated text may match the same occurrence.
			from = out.indexOf(text, from);
			assertTrue("'" + text + "' in order in:\n" + out, from >= 0);
		}
	}

	private static int count(String out, String text) {
		// The text is a regex, hence the escaped brackets below; limit -1 keeps trailing empty
		// parts, so "a,b," split on "," gives 3 parts and a count of 2.
		return out.split(text, -1).length - 1;
	}

	private String config() throws IOException {
		return new String(Files.readAllBytes(configYML.toPath()), "UTF-8");
	}

	@Test
	public void startWritesDefaultConfigAndStop() throws Exception {
		has(run(), "FAQ v0.1b enabled!", "FAQ v0.1b disabled!");
		has(config(), "color: AQUA", "demo:", "answer: :&c2This is a\\ndemo");
	}

	@Test
	public void faqListsNamesOnlyWithPermission() throws Exception {
		String out = run("join Alex faq.read", "join Bob", "as Alex faq", "as Bob faq", "as Bob f");
		has(out, "[Alex] §bFAQs: demo", "[Bob] §cNo Permissions!", "[Bob] §cNo Permissions!");
	}

	@Test
	public void faqShowsAnswerByTag() throws Exception {
		String out = run("join Alex faq.read", "as Alex faq demo", "as Alex faq nope", "as Alex faq demo nope",
				"as Alex faq Demo");
		has(out, "[Alex] §bAnswer for §6demo§b:", "[Alex] §b§2This is a\n[Alex] §bdemo §aanswer§c!§e!§9!\n",
				"[Alex] §cTag not found",
				"[Alex] §cUnknown command: Use /faq or /faq <tag>!", "[Alex] §bAnswer for §6demo§b:");
	}

	@Test
	public void fForReadersShowsListAndAnswer() throws Exception {
		String out = run("join Alex faq.read", "as Alex f", "as Alex f demo");
		has(out, "[Alex] §bFAQs: demo", "[Alex] §bAnswer for §6demo§b:");
	}

	@Test
	public void fBroadcastsToReadersOnly() throws Exception {
		String out = run("join Alex faq.read", "join Mod faq.send", "as Mod f demo", "f .demo");
		has(out, "[Alex] §bFAQ broadcast for §6demo§b:", "[Mod] §aMessage was broadcasted to 1 players.",
				"§aMessage was broadcasted to 1 players.");
		assertEquals(1, count(out, "FAQ broadcast for"));
		// Alex gets the answer twice but the header only once, so one of the two f commands sends
		// the answer without it.
		assertEquals(2, count(out, "\\[Alex\\] §b§2This is a\n\\[Alex\\] §bdemo §aanswer§c!§e!§9!\n"));
		// Mod lacks faq.read, so no answer body reaches it.
		assertEquals(0, count(out, "\\[Mod\\] §bdemo "));
	}

	@Test
	public void fSendsToMatchingPlayers() throws Exception {
		String out = run("join Alex faq.read", "join Bob faq.read", "f demo Al", "f demo Zed");
		has(out, "[Alex] §bCONSOLE has sent you the answer for §6demo§b:", "§aAnswer §6demo§a was sent to: §6Alex",
				"§cCould'nt find any players starting with 'Zed' :(");
		assertEquals(0, count(out, "\\[Bob\\]"));
	}

	@Test
	public void faShowsReferenceToEditorsOnly() throws Exception {
		String out = run("join Alex faq.read faq.send", "as Alex fa", "fa", "fa del", "fa nope x");
		has(out, "[Alex] §cNo Permissions!", "§bCommands:", "/fa del <name> - Delete a FAQ",
				"/fa ren <name> <newname> - Rename the FAQ", "§bCommands:", "§cWrong Command or parameter!",
				"§bCommands:", "§cWrong Command or parameter!");
	}

	@Test
	public void faCreateAddsNewNameOnly() throws Exception {
		String out = run("fa create Rules :) Be  nice", "fa create rules x", "faq rules");
		has(out, "§aAnswer Rules added successfully :)", "§cThere already is a FAQ called 'rules'", "§b:) Be nice");
	}

	@Test
	public void faAnswerAndSet() throws Exception {
		String out = run("fa set demo New text", "fa answer demo", "faq demo", "fa set nope x");
		has(out, "§aChanged answer successfully :)", "§aCurrent Answer: New text", "§bNew text", "§cFAQ 'nope' not found!");
	}

	@Test
	public void faTags() throws Exception {
		String out = run("fa tags demo", "fa add demo Help", "faq help", "fa tags demo", "fa create other x",
				"fa add other help", "fa rem demo nope", "fa rem demo HELP", "faq help");
		has(out, "§aTags: <none>", "§aTag added successfully :)", "§bAnswer for §6demo§b:", "§aTags: help",
				"§cTag 'help' already used in 'demo'!", "§cFAQ 'demo' has no 'nope' tag!",
				"§aLast tag removed successfully :)", "§cTag not found");
	}

	@Test
	public void faRenFindsNewNameAtOnce() throws Exception {
		has(run("fa ren demo help", "faq help"), "§aName changed successfully :)", "§bAnswer for §6help§b:");
		has(config(), "help:", "answer: :&c2This is a");
	}

	@Test
	public void faReloadReadsHandEdits() throws Exception {
		// A first run writes the default file that the hand edit then changes.
		run();
		String out = run(new InputStream() {
			InputStream lines;

			// The file is edited by hand once the plugin has started
			public int read() throws IOException {
				// read is first called only after onEnable has run, when the server starts reading
				// the console, so the edit lands after the plugin has started.
				if (lines == null) {
					String yml = config().replace("AQUA", "GOLD").replace("This is a", "That was");
					// The rules entry gets two spaces of indent so it nests in the block that ends
					// the file, as the expected "demo, rules" list shows.
					Files.write(configYML.toPath(), (yml + "  rules:\n    answer: Be nice\n").getBytes("UTF-8"));
					lines = input("fa reload", "faq", "faq demo");
				}
				return lines.read();
			}
		});
		// §6 is GOLD, so the list's colour comes from the edited color key.
		has(out, "§aConfig reloaded :)", "§6FAQs: demo, rules\n", "§6§2That was");
	}

	@Test
	public void faDel() throws Exception {
		String out = run("fa del demo", "faq demo", "fa del demo");
		has(out, "§aAnswer was deleted successfully :)", "§cTag not found", "§cFAQ 'demo' not found!");
	}

	@Test
	public void editsAreSavedAndKeptAfterRestart() throws Exception {
		// Mixed case names check that lookups ignore case.
		run("fa create rules Be nice", "fa add RULES r", "fa set Demo Changed", "fa add Demo x", "fa add demo w",
				"fa rem DEMO x", "fa rem Demo w", "fa create Old y", "fa ren OLD New", "fa create Gone z", "fa del gone");
		has(config(), "rules:", "answer: :Be nice", "tags: r");
		// A fresh run reads only the saved file; New keeps the case it was given, and tag w was
		// removed.
		has(run("faq", "faq r", "faq demo", "faq w"), "§bFAQs: demo, rules, New\n", "§bBe nice", "§bChanged",
				"§cTag not found");
	}
}
