/*
 * Stand-in for Firebase JobDispatcher's job parameters, under the name its callers use: the job's tag.
 */
package j0;

public final class c_2 {

    public final String tag;

    public c_2(String tag) {
        this.tag = tag;
    }
}
