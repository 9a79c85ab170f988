/*
 * Writes two short texts to the fixed paths, runs Compare.main, and checks both HTML reports. It
 * removes the files and the report folder after each run.
 */
package china.mobile.common.diff;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Compare.main reads the two paths written in it; on Linux each is a plain file name in the
 * working directory, and the reports go to a folder named like the first path's directory.
 */
class CompareTest {

    private static final File RECOGNISED = new File("C:\\工作任务\\AIUI\\NBA\\nba5\\nba5-讯飞转写英文1.txt");
    private static final File CORRECTED = new File("C:\\工作任务\\AIUI\\NBA\\nba5\\nba5-人工校对英文.txt");
    private static final File OUTPUT_DIR = new File("C:\\工作任务\\AIUI\\NBA\\nba5");

    @AfterEach
    void removeFiles() throws Exception {
        FileUtils.deleteQuietly(RECOGNISED);
        FileUtils.deleteQuietly(CORRECTED);
        FileUtils.deleteDirectory(OUTPUT_DIR);
    }

    @Test
    void writesCharAndWordReports() throws Exception {
        FileUtils.write(RECOGNISED, "The cat sat on\nmat. Today!", StandardCharsets.UTF_8);
        FileUtils.write(CORRECTED, "The dog sat on the\nmat, today.", StandardCharsets.UTF_8);
        Compare.main(new String[0]);

        String chars = FileUtils.readFileToString(new File(OUTPUT_DIR, "finalDiff_chars.html"), StandardCharsets.UTF_8);
        // Only the part after the last backslash appears in the header, even on Linux, where the
        // File name is the whole string.
        assertTrue(chars.contains("nba5-讯飞转写英文1.txt <---> nba5-人工校对英文.txt"));
        assertTrue(chars.contains("<span style=\"background-color: #FB504B\">c</span>"));
        assertTrue(chars.contains("<span style=\"background-color: #45EA85\">d</span>"));

        String words = FileUtils.readFileToString(new File(OUTPUT_DIR, "finalDiff_words.html"), StandardCharsets.UTF_8);
        // The expected colours here are the reverse of the character report's: cat is marked with
        // #45EA85 and dog with #FB504B.
        assertTrue(words.contains("<span style=\"background-color: #45EA85\">cat</span>"));
        assertTrue(words.contains("<span style=\"background-color: #FB504B\">dog</span>"));
        // The first text has six words. 4/6 is 66.7%, so the expected 66 shows the percentage is
        // truncated, not rounded.
        assertTrue(words.contains("单词准确率：4/6 = 66%"), words);
    }
}
