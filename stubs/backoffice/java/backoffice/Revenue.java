/*
 * Stand-in back office (see BackOffice): revenue entry, meters, branch records and the reports over them.
 */
package backoffice;

class Revenue {
    static void register(BackOffice office) {
    }
}
