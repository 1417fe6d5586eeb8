/*
 * Stand-in back office (see BackOffice): staff, their button rights and branch rights.
 * Office staff have branch "-1"; branch staff (PC) have a branch id, or "0" for the relief unit.
 * A removed employee keeps the row with status "0", so login.php no longer lets them in.
 */
package backoffice;

class People {
    /** The fields removepersonview shows, for the active staff that the WHERE clause appended picks. */
    static final String STAFF = "SELECT e.id, e.name, e.surname, e.nickname, e.sex, e.tel, e.position, e.branch,"
            + " COALESCE(b.branch, '') AS branchname, e.department, e.birthdate, e.startdate, e.image1, e.image2"
            + " FROM employee e LEFT JOIN branch b ON CAST(b.id AS VARCHAR) = e.branch WHERE e.status = '1' AND ";

    static void register(BackOffice office) {
        office.on("person_reader.php", form -> office.list(STAFF + "e.branch = '-1' ORDER BY e.id"));
        office.on("pc_reader.php", form -> office.list(STAFF + "e.branch <> '-1' ORDER BY e.id"));
        office.on("employee_reader2.php", form -> office.list("SELECT id, name, surname, nickname FROM employee WHERE status = '1' ORDER BY id"));

        // BackgroundWorker "employee_insert" (person_register, pc_register): a username in use is refused.
        office.on("employee_insert.php", form -> {
            long id = office.update("INSERT INTO employee (name, surname, nickname, sex, tel, position, department, branch, birthdate, startdate,"
                    + " image1, image2, username, password, status) SELECT ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? FROM DUAL"
                    + " WHERE NOT EXISTS (SELECT 1 FROM employee WHERE username = ? AND status = '1')",
                    form.get("name"), form.get("surname"), form.get("nickname"), form.get("sex"), form.get("tel"), form.get("position"),
                    form.get("department"), form.get("branch"), BackOffice.date(form.get("birthdate")), BackOffice.date(form.get("startdate")),
                    office.image(form.get("image1")), office.image(form.get("image2")), form.get("username"), form.get("password"),
                    form.get("status"), form.get("username"));
            return id == 0 ? BackOffice.status("0", "Already Registered", "0") : BackOffice.status("1", "Success", String.valueOf(id));
        });
        // BackgroundWorker "employee_remove" (removeperson, removepc).
        office.on("employee_remove.php", form -> office.write("UPDATE employee SET status = '0' WHERE id = ?", form.get("id")));

        office.on("updateemployeebuttonright.php", form -> office.write("UPDATE employee SET buttonright = ? WHERE id = ?",
                form.get("buttonright"), form.get("id")));
        office.on("updateemployeebranchright.php", form -> office.write("UPDATE employee SET branchright = ? WHERE id = ?",
                form.get("branchright"), form.get("id")));
    }
}
