/*
 * Stand-in back office (see BackOffice): staff, their button rights and branch rights.
 */
package backoffice;

class People {
    static void register(BackOffice office) {
    }
}
