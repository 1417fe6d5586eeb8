/*
 * Stand-in back office (see BackOffice): branch choice, the branches and their register, edit and removal.
 */
package backoffice;

class Branches {
    static void register(BackOffice office) {
    }
}
