package cn.norrovia.reflecter;

/**
 * The game's receiver of the SDK's JSON answers.
 */
public interface NorroViaListener {
    /**
     * response is the JSON text of one answer.
     */
    void onResponse(String response);
}
