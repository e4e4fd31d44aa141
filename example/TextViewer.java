/*
 * The README's example: a text viewer that plays the library's caller. It hands a file's lines
 * to an AppendTextFrame. It is run by Java's single-file source launcher and is not part of the
 * library's jar.
 */
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import org.obtarix.swing.text.AppendDocument;
import org.obtarix.swing.text.AppendDocumentBody;
import org.obtarix.swing.text.AppendDocumentHeader;
import org.obtarix.swing.ui.AppendTextFrame;

public class TextViewer {

	/** A header or body part over a list of lines. dispose() releases the list. */
	static class ListPart implements AppendDocumentHeader, AppendDocumentBody {
		private List<String> lines;

		ListPart(List<String> lines) { this.lines = lines; }

		public int getLineCount() { return lines.size(); }
		public Iterator<String> getIterator() { return lines.iterator(); }
		public void dispose() { lines = null; }
	}

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("usage: java -cp \"target/classes:target/dependency/*\" example/TextViewer.java FILE [LINES_PER_PAGE]");
			System.exit(2);
		}
		final File file = new File(args[0]);
		int appendLineCount = args.length > 1 ? Integer.parseInt(args[1]) : 100;
		List<String> lines = Files.readAllLines(file.toPath());
		ListPart header = new ListPart(Arrays.asList(file.getName(), lines.size() + " lines"));
		final AppendDocument doc = new AppendDocument(header, new ListPart(lines), appendLineCount);
		doc.append();
		SwingUtilities.invokeLater(() -> {
			AppendTextFrame frame = new AppendTextFrame(doc, file.getName());
			frame.setVisible(true);
		});
	}
}
