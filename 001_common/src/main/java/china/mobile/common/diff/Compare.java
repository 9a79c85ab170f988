/*
 * Compares a text file with a reference text file, by character and by word. main reads both UTF-8
 * files from fixed paths, joins each file's lines with spaces and normalizes both strings the same
 * way. It then runs a character-level StringsComparator and feeds the resulting edit script to a
 * character visitor and a word visitor. Each visitor writes its own HTML report, named after both
 * input files, into the folder of the first file.
 */
package china.mobile.common.diff;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.apache.commons.text.diff.StringsComparator;

public class Compare {
    public static void main(String[] args) throws Exception {
        String xfIstFilePath = "C:\\工作任务\\AIUI\\NBA\\nba5\\nba5-讯飞转写英文1.txt";
        String correctFilePath = "C:\\工作任务\\AIUI\\NBA\\nba5\\nba5-人工校对英文.txt";
        FileInputStream fs1 = new FileInputStream(xfIstFilePath);
        FileInputStream fs2 = new FileInputStream(correctFilePath);
        // Paths are split at the last backslash, so only backslash-separated paths work; a path
        // without one makes lastIndexOf return -1, and substring(0, -1) then throws.
        int dirIdx = xfIstFilePath.lastIndexOf('\\');
        String outputDir = xfIstFilePath.substring(0, dirIdx);
        String intputFileName1 = xfIstFilePath.substring(dirIdx+1);
        dirIdx = correctFilePath.lastIndexOf('\\');
        String intputFileName2 = correctFilePath.substring(dirIdx+1);

        String line = "";
        InputStreamReader isr1 = new InputStreamReader(fs1, "UTF-8");
        BufferedReader br1 = new BufferedReader(isr1);
        StringBuilder sbInput= new StringBuilder();
        while((line = br1.readLine()) != null) {
            sbInput.append(line).append(" ");
        }
        br1.close();
        String oldString = sbInput.toString();
        InputStreamReader isr2 = new InputStreamReader(fs2, "UTF-8");
        BufferedReader br2 = new BufferedReader(isr2);
        line = "";
        sbInput= new StringBuilder();
        while((line = br2.readLine()) != null) {
            sbInput.append(line).append(" ");
        }
        br2.close();
        String newString = sbInput.toString();

        // Example: "3.5% Up-tempo!" becomes "3 5 percent up tempo "; the other string does the
        // same replacements in a different order, which gives the same result because no
        // replacement creates another's target.
        oldString = oldString.toLowerCase();
        oldString = oldString.replace(".", " ");
        oldString = oldString.replace(",", " ");
        oldString = oldString.replace("!", " ");
        oldString = oldString.replace("\n", " ");
        oldString = oldString.replace("%", " percent ");
        oldString = oldString.replace("-", " ");
        oldString = oldString.replaceAll("\\s+", " ");
        // The space that each line gets closes the last word; the word visitor counts a word
        // only when a space follows it.

        newString = newString.toLowerCase();
        newString = newString.replace(".", " ");
        newString = newString.replace(",", " ");
        newString = newString.replace("!", " ");
        newString = newString.replace("-", " ");
        newString = newString.replace("\n", " ");
        newString = newString.replace("%", " percent ");
        newString = newString.replaceAll("\\s+", " ");


        // StringsComparator diffs character by character, and its script hands the visitor keep,
        // insert and delete commands in text order.
        StringsComparator charsComparator = new StringsComparator(oldString, newString);
        CharCommandsVisitor charCommandsVisitor = new CharCommandsVisitor();
        charsComparator.getScript().visit(charCommandsVisitor);
        charCommandsVisitor.generateReport(intputFileName1, intputFileName2, outputDir);

        // A fresh comparator gives the word visitor its own pass over the same script, because
        // each visitor builds up state while visiting.
        StringsComparator wordsComparator = new StringsComparator(oldString, newString);
        WordCommandsVisitor wordCommandsVisitor = new WordCommandsVisitor();
        wordsComparator.getScript().visit(wordCommandsVisitor);
        wordCommandsVisitor.generateReport(intputFileName1, intputFileName2,outputDir);

    }
}
