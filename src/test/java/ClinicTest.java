/*
 * Drives the clinic room through the host's key path. Each test starts a new game in the clinic's
 * first tab, pulls patients and answers the diagnosis tab by moving the cursor to rows picked from
 * the option arrays read off the canvas. After each case the saved stats store is checked, in the
 * order reputation, experience, money, cures, mistakes. A finished case has to be moved on with
 * select before the tabs answer again, so the helpers first pass any result screen.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class ClinicTest extends GameHost {

    /** A new game, in the clinic's first tab. */
    @Before
    public void enterClinic() throws Exception {
        title(1);
        door(2);
        toFirstTab();
    }

    /** A finished case goes on to the next patient; then back to the first tab. */
    static void toFirstTab() throws Exception {
        // Stages 3 and 4 are the success and miss results of a finished case; select there brings
        // the next patient, as the first test checks.
        if (num("diagnosisStage") >= 3) {
            key(SELECT);
        }
        keyUntil(LEFT, "clinicTab", 0);
    }

    /** A new patient from the first tab; with id above 0 the case of that disease. */
    static GameState patient(int id) throws Exception {
        set("casesSinceEmergency", 0);
        // The emergency counter was zeroed just above, so this select cannot be the tenth patient
        // that gets sent to the emergency room.
        toFirstTab();
        key(SELECT);
        // Ids above 0 replace the drawn patient with a built case of that disease, so the test
        // knows its answers.
        if (id > 0) {
            set("currentCase", canvas.createCase(id, false));
        }
        return (GameState) get("currentCase");
    }

    /** Picks the option that is the answer, or one that is not, then the confirm button. */
    static void choose(String list, int answer, boolean right) throws Exception {
        int[] options = (int[]) get(list);
        int row = 0;
        // Finds the first row holding the answer, or the first that does not hold it; with no such
        // row the index runs past the array and the test fails with an exception. Rows on screen
        // count from 1, hence row + 1 below, and row 6 is the confirm button.
        while (right ? options[row] != answer : options[row] == answer) {
            row++;
        }
        keyUntil(DOWN, "cursorRow", row + 1);
        key(SELECT);
        keyUntil(DOWN, "cursorRow", 6);
        key(SELECT);
    }

    /** The diagnosis tab: disease, method and drug, each the case's own or not. */
    static void diagnose(boolean disease, boolean method, boolean drug) throws Exception {
        GameState c = (GameState) get("currentCase");
        keyUntil(RIGHT, "clinicTab", 3);
        key(SELECT);
        choose("diagnosisOptions", c.disease, disease);
        choose("methodOptions", c.method, method);
        // Stage 2 is only reached when the method was right and the case has a drug step;
        // otherwise the case has already ended at the method.
        if (num("diagnosisStage") == 2) {
            choose("drugOptions", c.drug, drug);
        }
    }

    @Test
    public void curingAPatientRewardsAndStoresTheDiseaseOnce() throws Exception {
        GameState c = (GameState) get("currentCase");
        // Tab 1 asks a question, and its index must lie in 1..5.
        key(RIGHT, SELECT);
        assertTrue(num("questionIndex") >= 1 && num("questionIndex") <= 5);
        diagnose(true, true, true);
        assertEquals(3, num("diagnosisStage"));
        // From the new-game 5, 8, 1000, 0, 0, a cure adds 10 reputation, 10 experience, 1000 money
        // and one cure.
        assertArrayEquals(new int[] {15, 18, 2000, 1, 0}, store("crzayHDC"));
        assertEquals(1, count(store("crzayHMZ"), c.disease));

        key(SELECT);
        assertEquals(0, num("diagnosisStage"));
        assertTrue("next patient", get("currentCase") != c);

        // 20 ends at the method (cured twice), 5 at the drug (seeded): each stored once.
        for (int id : new int[] {20, 20, 5}) {
            patient(id);
            diagnose(true, true, true);
            assertEquals(3, num("diagnosisStage"));
            assertEquals(1, count(store("crzayHMZ"), id));
        }
        // Three more cures at 10, 10 and 1000 each: 15 + 30 = 45, 18 + 30 = 48, 2000 + 3000 =
        // 5000.
        assertArrayEquals(new int[] {45, 48, 5000, 4, 0}, store("crzayHDC"));
    }

    @Test
    public void missesCountAMistakeAndARightDiseaseStillEarnsFive() throws Exception {
        patient(12);
        diagnose(false, true, true);
        // A wrong disease ends the case at once in stage 4 and only adds a mistake.
        assertEquals(4, num("diagnosisStage"));
        assertArrayEquals(new int[] {5, 8, 1000, 0, 1}, store("crzayHDC"));

        patient(12);
        diagnose(true, false, false);
        // Right disease but wrong method: experience rises by 5 (8 to 13) and a mistake is
        // counted, with no reputation or money.
        assertArrayEquals(new int[] {5, 13, 1000, 0, 2}, store("crzayHDC"));

        patient(12);
        diagnose(true, true, false);
        assertEquals("诊断真确,医术上升5点!但治疗错误!", get("outcomeText"));
        // A wrong drug after a right disease and method also earns just the 5 experience, 13 to
        // 18.
        assertArrayEquals(new int[] {5, 18, 1000, 0, 3}, store("crzayHDC"));

        patient(20);
        diagnose(true, false, false);
        // Disease 20 has no drug step, so a wrong method ends it in stage 4 with the same 5
        // experience.
        assertEquals(4, num("diagnosisStage"));
        assertArrayEquals(new int[] {5, 23, 1000, 0, 4}, store("crzayHDC"));
    }

    @Test
    public void everyCheckReadsAbnormalExactlyForTheCaseFindings() throws Exception {
        // Covers all 38 diseases. Tab 2 holds 17 checks, five per page, on rows 2 to 6, with row 1
        // paging back and row 7 paging on; item 12, for example, lies on page 2, row 4.
        for (int id = 1; id <= 38; id++) {
            GameState c = patient(id);
            key(RIGHT, RIGHT, SELECT);
            for (int item = 0; item < 17; item++) {
                while (num("checkPage") != item / 5) {
                    boolean next = num("checkPage") < item / 5;
                    keyUntil(next ? DOWN : UP, "cursorRow", next ? 7 : 1);
                    key(SELECT);
                }
                int row = item % 5 + 2;
                keyUntil(num("cursorRow") < row ? DOWN : UP, "cursorRow", row);
                key(SELECT);
            }
            int[] results = (int[]) get("checkResults");
            for (int item = 0; item < 17; item++) {
                // Result 1 marks an abnormal reading and 2 a normal one; a check must be abnormal
                // exactly when its exam item is among the case findings.
                boolean finding = c.findings.containsKey(MedicalKnowledge.examItems[item]);
                assertEquals("case " + id + " check " + item, finding ? 1 : 2, results[item]);
            }
            // Leaves the check list so the next patient starts from the first tab.
            keyUntil(UP, "inClinicSubMode", 0);
        }
    }

    @Test
    public void optionListsHoldTheAnswerOnceAndNoRepeats() throws Exception {
        // Drug list sizes indexed by method: methods 0 and 4 have none, and methods past the end
        // of this array are skipped below.
        int[] drugs = {0, MedicalKnowledge.commonDrugs.length, MedicalKnowledge.biologicDrugs.length,
            MedicalKnowledge.topicalDrugs.length, 0, MedicalKnowledge.otherDrugs.length};
        for (int id = 1; id <= 38; id++) {
            GameState c = canvas.createCase(id, false);
            set("currentCase", c);
            set("selectedMethod", c.method);
            // Each list is built 50 times per case, so any variation between builds is covered.
            for (int i = 0; i < 50; i++) {
                assertOptions(id, (int[]) call("buildDiagnosisOptions"), c.disease, 38);
                assertOptions(id, (int[]) call("buildMethodOptions"), c.method, 8);
                if (c.method < drugs.length && drugs[c.method] > 0) {
                    assertOptions(id, (int[]) call("buildDrugOptions"), c.drug, drugs[c.method]);
                }
            }
        }
    }

    /**
     * The answer must appear exactly once, no option twice, and each within 1..max: 38 diseases, 8
     * methods, or the drug list's length.
     */
    static void assertOptions(int id, int[] options, int answer, int max) {
        assertEquals("case " + id, 1, count(options, answer));
        for (int o : options) {
            assertEquals("case " + id + " repeats " + o, 1, count(options, o));
            assertTrue("case " + id + " option " + o, o >= 1 && o <= max);
        }
    }

    @Test
    public void theTenthPatientIsSentToTheEmergency() throws Exception {
        // Counts on from the value left by setup: starting from 1, eight presses bring patients 2
        // to 9 while staying in the clinic (subScreen 2). The next select is the tenth, which
        // opens the emergency room (subScreen 4) and resets the count.
        int before = num("casesSinceEmergency");
        for (int i = before + 1; i < 10; i++) {
            key(SELECT);
            assertEquals(2, num("subScreen"));
        }
        key(SELECT);
        assertEquals(4, num("subScreen"));
        assertEquals(0, num("casesSinceEmergency"));
        assertTrue(get("emergencyPlan") != null);

        // The patient after a finished case counts too.
        door(2);
        set("casesSinceEmergency", 8);
        // Starting at 8, a missed case and then select makes 9 and stays in the clinic; the next
        // finished case makes the tenth.
        diagnose(false, false, false);
        key(SELECT);
        assertEquals(2, num("subScreen"));
        diagnose(false, false, false);
        key(SELECT);
        assertEquals(4, num("subScreen"));
    }
}
