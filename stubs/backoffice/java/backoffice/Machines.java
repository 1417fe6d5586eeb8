/*
 * Stand-in back office (see BackOffice): machines, their photos, the warehouse, and tokens.
 */
package backoffice;

class Machines {
    static void register(BackOffice office) {
    }
}
