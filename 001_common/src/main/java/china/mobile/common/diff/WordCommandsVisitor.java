/*
 * Builds a word-level diff report from a character-level edit script. The visit methods rebuild
 * both texts, the left from keep and delete commands and the right from keep and insert commands,
 * and store one match flag per character, false for an edited one. Keeps at word boundaries also
 * flag words whose kept letters line up with a differently spelled word. generateReport must run
 * once, after the whole script is visited: it uses up the flags, marks each word ending in a space
 * that holds a false flag, counts errors and writes an HTML page with a score.
 */
package china.mobile.common.diff;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.text.diff.CommandVisitor;

public class WordCommandsVisitor implements CommandVisitor<Character> {

    /**
     * Exactly one flag per character of left, in the same order; generateReport removes them from
     * the head as it walks left.
     */
    private List<Boolean> leftMatchFlags = new LinkedList<>();
    private List<Boolean> rightMatchFlags = new LinkedList<>();
    private boolean leftChanged = false;
    private boolean rightChanged = false;
    private String left = "";
    private String right = "";
    /**
     * They start as spaces so that the first kept character counts as the start of a word on both
     * sides.
     */
    private Character leftOldChar = ' ';
    private Character rightOldChar = ' ';
    /**
     * The current word's text before its first edit; it stops growing once it ends with a space,
     * so a deleted or inserted space freezes it.
     */
    private String leftFirstWordBeforeChange = "";
    private String rightFirstWordBeforeChange = "";
    private String leftWord = "";
    private String rightWord = "";
    private int wrongWords = 0;
    private int missingWords = 0;
    private int leftWords = 0;

    private static final String DELETION = "<span style=\"background-color: #FB504B\">${text}</span>";
    private static final String INSERTION = "<span style=\"background-color: #45EA85\">${text}</span>";

    /**
     * Called to visit a keep command.
     *
     * @param character the character to keep
     */
    @Override
    public void visitKeepCommand(Character character) {
        left += character;
        right += character;

        if (!character.equals(' ')) {
            leftWord += character;
            rightWord += character;

            // Both sides start a word together, so change tracking resets for the new word.
            if ((leftOldChar.equals(' ')) && (rightOldChar.equals(' '))) {
                leftChanged = false;
                rightChanged = false;
                leftFirstWordBeforeChange = character + "";
                rightFirstWordBeforeChange = character + "";
            } else if (!(leftOldChar.equals(' ')) && (!rightOldChar.equals(' '))) {
                if (!leftChanged) {
                    if (!leftFirstWordBeforeChange.endsWith(" ")) {
                        leftFirstWordBeforeChange += character;
                    }
                }
                if (!rightChanged) {
                    if (!rightFirstWordBeforeChange.endsWith(" ")) {
                        rightFirstWordBeforeChange += character;
                    }
                }
            } else {
                // One side is inside a word while the other starts one, so the words are
                // misaligned and both count as changed.
                leftChanged = true;
                rightChanged = true;
                leftFirstWordBeforeChange = "";
                rightFirstWordBeforeChange = "";
            }

        } else {
            // At a shared space that ends an edited left word, the right word is compared with the
            // left word's pre-edit text; if they differ, its last character's flag turns false,
            // which marks the whole right word in the report. The next block does the same for the
            // left word.
            if (!rightOldChar.equals(' ') && leftChanged) {
                if (!rightWord.equals(leftFirstWordBeforeChange.trim())) {
                    rightMatchFlags.set(rightMatchFlags.size()-1, false);
                }
            }
            if (!leftOldChar.equals(' ') && rightChanged) {
                if (!leftWord.equals(rightFirstWordBeforeChange.trim())) {
                    leftMatchFlags.set(leftMatchFlags.size()-1, false);
                }
            }
            leftWord = "";
            rightWord = "";
        }

        // Flags are added after the boundary checks, so set() above hits the last letter of the
        // word just ended, not this space.
        leftMatchFlags.add(true);
        rightMatchFlags.add(true);

        leftOldChar = character;
        rightOldChar = character;
    }

    /**
     * Called to visit an insertion command.
     *
     * @param character the character to insert
     */
    @Override
    public void visitInsertCommand(Character character) {
        right += character;
        rightMatchFlags.add(false);
        rightChanged = true;
        rightOldChar = character;
        if (!character.equals(' ')) {
            rightWord += character;
            if (!rightFirstWordBeforeChange.endsWith(" ")) {
                rightFirstWordBeforeChange += character;
            }
        }  else {
            // An inserted space is appended so that later letters are no longer added to this
            // text.
            rightFirstWordBeforeChange += character;
        }
    }

    /**
     * Called to visit a delete command.
     *
     * @param character the character to delete
     */
    @Override
    public void visitDeleteCommand(Character character) {
        left += character;
        leftMatchFlags.add(false);
        leftChanged = true;
        if (!character.equals(' ')) {
            leftWord += character;
            if (!leftFirstWordBeforeChange.endsWith(" ")) {
                leftFirstWordBeforeChange += character;
            }
        }  else {
            leftFirstWordBeforeChange += character;
        }
        leftOldChar = character;
    }

    public void generateReport(String intputFileName1, String intputFileName2, String outputDir) throws IOException {
        String leftOutput = "";
        String rightOutput = "";
        String tmpLeftWord = "";
        String tmpRightWord = "";
        boolean matches = true;
        for (Character c: left.toCharArray()) {
            if (c.equals(' ')) {
                // Spaces use up a flag but never change the word's mark; text after the last space
                // is neither output nor counted.
                leftMatchFlags.remove(0);
                if (matches) {
                    leftOutput += tmpLeftWord + ' ';
                } else {
                    // Flagged left words get the green INSERTION span and count as wrong; flagged
                    // right words below get the red DELETION span and count as missing.
                    leftOutput += INSERTION.replace("${text}", tmpLeftWord) + ' ';
                    wrongWords += 1;
                }
                tmpLeftWord = "";
                leftWords += 1;
                matches = true;
            } else {
                tmpLeftWord += c;
                if (!leftMatchFlags.remove(0)) {
                    matches = false;
                }
            }
        }
        matches = true;
        for (Character c: right.toCharArray()) {
            if (c.equals(' ')) {
                rightMatchFlags.remove(0);
                if (matches) {
                    rightOutput += tmpRightWord + ' ';
                } else {
                    rightOutput += DELETION.replace("${text}", tmpRightWord) + ' ';
                    missingWords += 1;
                }
                tmpRightWord = "";
                matches = true;
            } else {
                tmpRightWord += c;
                if (!rightMatchFlags.remove(0)) {
                    matches = false;
                }
            }
        }
        // difftemplate.html is read from the working directory and should hold the ${left},
        // ${right} and ${header} placeholders.
        String template = FileUtils.readFileToString(new File("difftemplate.html"), "utf-8");
        String out1 = template.replace("${left}", leftOutput);
        String out2 = out1.replace("${right}", rightOutput);
        // Example: 10 left words, 2 wrong and 3 missing give 10-2=8, then 8-3+2=7, so the header
        // reads 7/10 = 70%; the percentage uses integer division, and zero left words throw
        // ArithmeticException.
        int correctWords = leftWords-wrongWords;
        if (missingWords > wrongWords) {
            correctWords = correctWords-missingWords+wrongWords;
        }
        String header = String.format("%s <---> %s，单词准确率：%d/%d = %d%%", intputFileName1, intputFileName2, correctWords, leftWords, correctWords*100/leftWords);
        String output = out2.replace("${header}", header);

        FileUtils.write(new File(outputDir + "/finalDiff_words.html"), output, "utf-8");
        System.out.println("HTML word diff generated.");
    }
}
