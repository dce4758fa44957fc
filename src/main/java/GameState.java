import java.util.Hashtable;

/**
 * Container of information about one patient case
 */
public final class GameState {

    /**
     * Disease id, 1..38
     */
    public int disease;

    /**
     * Correct treatment method
     */
    public int method;

    /**
     * Correct drug, 0 when the method uses none
     */
    public int drug;

    /**
     * Hashtable of the abnormal exam findings
     */
    public Hashtable findings;

    /**
     * Patient picture, 1..8
     */
    public int picture;

    /**
     * Whether the patient is male
     */
    public boolean male;

    /**
     * Construct object to transport the information of a complete patient case
     *
     * @param disease disease id
     * @param method correct treatment method
     * @param drug correct drug
     * @param findings abnormal exam findings
     * @param picture patient picture
     * @param male whether the patient is male
     */
    public GameState(int disease, int method, int drug, Hashtable findings, int picture, boolean male) {
        // Values are stored unchecked; no range limits apply to disease, method, drug or picture.
        this.disease = disease;
        this.method = method;
        this.drug = drug;
        // The Hashtable is kept by reference, not copied, so the caller's later changes show in
        // this state; null is accepted.
        this.findings = findings;
        this.picture = picture;
        this.male = male;
    }

}
