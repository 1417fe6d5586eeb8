/*
 * Stand-in back office (see BackOffice): repair jobs, informed repairs, their pictures and videos.
 */
package backoffice;

class Repairs {
    static void register(BackOffice office) {
    }
}
