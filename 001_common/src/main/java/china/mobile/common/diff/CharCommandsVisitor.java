package china.mobile.common.diff;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.text.diff.CommandVisitor;

/**
 * Character-level diff report. Kept characters go to both sides, a deleted one to the left and an
 * inserted one to the right, each marked in its colour.
 */
public class CharCommandsVisitor implements CommandVisitor<Character> {

    private static final String DELETION = "<span style=\"background-color: #FB504B\">${text}</span>";
    private static final String INSERTION = "<span style=\"background-color: #45EA85\">${text}</span>";

    private StringBuilder left = new StringBuilder();
    private StringBuilder right = new StringBuilder();

    @Override
    public void visitKeepCommand(Character character) {
        left.append(character);
        right.append(character);
    }

    @Override
    public void visitInsertCommand(Character character) {
        String toAppend = ("\n".equals(character + "")) ? "<br/>" : character + "";
        right.append(INSERTION.replace("${text}", toAppend));
    }

    @Override
    public void visitDeleteCommand(Character character) {
        String toAppend = ("\n".equals(character + "")) ? "<br/>" : character + "";
        left.append(DELETION.replace("${text}", toAppend));
    }

    /**
     * Fills the template read from the working directory and writes finalDiff_chars.html.
     */
    public void generateReport(String intputFileName1, String intputFileName2, String outputDir) throws IOException {
        String template = FileUtils.readFileToString(new File("difftemplate.html"), "utf-8");
        String output = template.replace("${left}", left.toString())
                .replace("${right}", right.toString())
                .replace("${header}", String.format("%s <---> %s", intputFileName1, intputFileName2));
        FileUtils.write(new File(outputDir + "/finalDiff_chars.html"), output, "utf-8");
        System.out.println("HTML char diff generated.");
    }
}
