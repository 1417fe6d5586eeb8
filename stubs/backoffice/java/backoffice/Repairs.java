/*
 * Stand-in back office (see BackOffice): repair jobs, informed repairs, their pictures and videos.
 */
package backoffice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Repairs {
    /** A job with its branch, machine, informer and technician, as the job lists read it. */
    static final String JOB = "SELECT r.id, r.branchid, r.machineid, r.status, r.symptom, r.machinestatus, r.repairtimes, "
            + date("r.estimateenterdate", "estimateenterdate") + ", " + date("r.interdate", "interdate") + ", r.technicianid, "
            + date("r.finishdate", "finishdate") + ", r.period, r.registerby, " + date("r.registerdate", "registerdate")
            + ", r.repairlistid, b.branch AS branchname, b.description AS branchdescription, m.code, m.image1, m.image2,"
            + " i.name AS informname, i.surname AS informsurname, i.tel AS informtel, i.name AS registername, i.surname AS registersurname,"
            + " t.name AS technicianname, t.surname AS techniciansurname"
            + " FROM repair r JOIN branch b ON b.id = r.branchid JOIN machine m ON m.id = r.machineid"
            + " LEFT JOIN employee i ON i.id = r.registerby LEFT JOIN employee t ON t.id = r.technicianid";

    /** A step on a job, with who took it, who informed the job, and the job's branch and machine. */
    static final String STEP = "SELECT l.id, l.repairid, l.type, l.repairstatus, l.repairby, " + date("l.receivedate", "receivedate") + ", "
            + date("l.planenterdate", "planenterdate") + ", " + date("l.repairdate", "repairdate") + ", l.repairdetail, l.partchange,"
            + " l.failreason, e.name, e.surname, " + date("r.registerdate", "informdate") + ", i.name AS informname, i.surname AS informsurname,"
            + " r.symptom, r.machineid, m.code AS machinecode, r.machinestatus, b.branch AS branchname, b.description AS branchdescription"
            + " FROM repairlist l JOIN repair r ON r.id = l.repairid JOIN branch b ON b.id = r.branchid JOIN machine m ON m.id = r.machineid"
            + " LEFT JOIN employee e ON e.id = l.repairby LEFT JOIN employee i ON i.id = r.registerby";

    static void register(BackOffice office) {
        // Finding work: open jobs (status "1") per region, per branch of a region, and of a branch.
        office.on("countrepairworkbyregion.php", form -> office.object("SELECT COUNT(*) AS \"count\" FROM repair r"
                + " JOIN branch b ON b.id = r.branchid WHERE b.region = ? AND r.status = ?", form.get("region"), form.get("status")));
        office.on("getcountrepairworkforbranch.php", form -> office.list("SELECT b.id, b.branch, b.description, COUNT(*) AS \"count\""
                + " FROM repair r JOIN branch b ON b.id = r.branchid WHERE b.region = ? AND r.status = ?"
                + " GROUP BY b.id, b.branch, b.description ORDER BY b.id", form.get("region"), form.get("status")));
        office.on("getallrepairworkforchoose.php", form -> office.list(JOB + " WHERE r.branchid = ? AND r.status = '1' ORDER BY r.id",
                form.get("branchid")));
        office.on("getallreceiveworkforchoose.php", form -> office.list(JOB + " WHERE r.technicianid = ? AND r.status = '2' ORDER BY r.id",
                form.get("technicianid")));
        office.on("getbranchrepairdata.php", form -> office.list(JOB + " WHERE r.branchid = ? AND r.status IN ('1', '2') ORDER BY r.id",
                form.get("branchid")));
        office.on("getpersonname.php", form -> office.list("SELECT name, surname FROM employee WHERE id = ?", form.get("id")));

        // Steps of one job, and the history of a machine or of a branch's problems (machine 4418).
        office.on("getrepairlist.php", form -> office.list(STEP + " WHERE l.repairid = ? ORDER BY l.id", form.get("repairid")));
        office.on("getallmachinerepairlist.php", form -> office.list(STEP + " WHERE r.machineid = ? ORDER BY l.id DESC",
                form.get("machineid")));
        office.on("getallbranchproblemlist.php", form -> office.list(STEP + " WHERE r.machineid = ? AND r.branchid = ? ORDER BY l.id DESC",
                form.get("machineid"), form.get("branchid")));

        // Informing: a machine may have one open job at a time; a branch may have many problems.
        office.on("repair_insert.php", form -> {
            long id = office.update("INSERT INTO repair (branchid, machineid, status, symptom, machinestatus, repairtimes, estimateenterdate,"
                    + " repairlistid, technicianid, finishdate, period, registerby, registerdate, interdate)"
                    + " SELECT ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, CURRENT_DATE, CURRENT_DATE"
                    + " WHERE ? = '4418' OR NOT EXISTS (SELECT 1 FROM repair WHERE machineid = ? AND status IN ('1', '2'))",
                    form.get("branchid"), form.get("machineid"), form.get("status"), form.get("symptom"), form.get("machinestatus"),
                    form.get("repairtimes"), BackOffice.date(form.get("estimateenterdate")), form.get("repairlistid"), form.get("technicianid"),
                    BackOffice.date(form.get("finishdate")), form.get("period"), form.get("registerby"), form.get("machineid"), form.get("machineid"));
            return id == 0 ? BackOffice.status("0", "Name Exists", "0") : BackOffice.status("1", "Success", String.valueOf(id));
        });
        office.on("updaterepairforaddmore.php", form -> office.write("UPDATE repair SET symptom = ?, machinestatus = ? WHERE id = ?",
                form.get("symptom"), form.get("machinestatus"), form.get("repairid")));
        office.on("imgandvideorepair_insert.php", form -> media(office, "repair2", "repairid", form));
        office.on("imgandvideorepair_update.php", form -> {
            StringBuilder sql = new StringBuilder("UPDATE repair2 SET ");
            List<Object> params = new ArrayList<>();
            for (int n = 1; n <= 3; n++) {
                String update = form.get("isimage" + n + "update");
                sql.append("haveimage").append(n).append(" = CASE WHEN ? = '1' THEN '1' ELSE haveimage").append(n).append(" END, ");
                sql.append("image").append(n).append("s = CASE WHEN ? = '1' THEN ? ELSE image").append(n).append("s END, ");
                sql.append("image").append(n).append("b = CASE WHEN ? = '1' THEN ? ELSE image").append(n).append("b END, ");
                params.addAll(List.of(update, update, office.image(form.get("image" + n + "s")), update, office.image(form.get("image" + n + "b"))));
            }
            sql.append("havevdo = CASE WHEN ? = '1' THEN '1' ELSE havevdo END, vdourl = CASE WHEN ? = '1' THEN ? ELSE vdourl END WHERE repairid = ?");
            params.addAll(List.of(form.get("isvdoupdate"), form.get("isvdoupdate"), form.get("vdourl"), form.get("repairid")));
            return office.write(sql.toString(), params.toArray());
        });
        office.on("repaircancellist_insert.php", form -> office.write("INSERT INTO repaircancellist (repairlistid, cancelreason, cancelby)"
                + " VALUES (?, ?, ?)", form.get("repairlistid"), form.get("cancelreason"), form.get("cancelby")));

        // Taking a job (a new step, status "2"), and reporting its result.
        office.on("repairlist_insert.php", form -> office.write("INSERT INTO repairlist (repairid, type, repairstatus, repairby, receivedate,"
                + " planenterdate, repairdate, repairdetail, partchange, failreason) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                form.get("repairid"), form.get("type"), form.get("repairstatus"), form.get("repairby"), BackOffice.date(form.get("receivedate")),
                BackOffice.date(form.get("planenterdate")), BackOffice.date(form.get("repairdate")), form.get("repairdetail"),
                form.get("partchange"), form.get("failreason")));
        office.on("updaterepairstatus.php", form -> office.write("UPDATE repair SET status = '2', technicianid = ?, repairlistid = ?,"
                + " estimateenterdate = ? WHERE id = ?", form.get("technicianid"), form.get("repairlistid"),
                BackOffice.date(form.get("estimateenterdate")), form.get("repairid")));
        office.on("updaterepairliststatus.php", form -> office.write("UPDATE repairlist SET repairstatus = ?, repairdate = ?, repairdetail = ?,"
                + " partchange = ?, failreason = ? WHERE id = ?", form.get("repairresult"), BackOffice.date(form.get("repairdate")),
                form.get("repairdetail"), form.get("partchange"), form.get("failreason"), form.get("repairlistid")));
        office.on("imgandvideorepairlist_insert.php", form -> media(office, "repairlist2", "repairlistid", form));
        office.on("updaterepairstatus2.php", form -> office.write("UPDATE repair SET status = ?, repairtimes = ?, interdate = ?, finishdate = ?,"
                + " period = ? WHERE id = ?", form.get("status"), form.get("repairtimes"), BackOffice.date(form.get("interdate")),
                BackOffice.date(form.get("finishdate")), form.get("period"), form.get("repairid")));

        // A video (multipart part "file"), kept where the jobs' vdourl "repairvdo/<name>" points.
        office.on("upload3.php", form -> {
            String name = form.get("file");
            if (name == null || name.isEmpty()) return "{\"success\":false,\"message\":\"No file was uploaded\"}";
            office.store("repairvdo/" + name, office.stored("upload/" + name));
            return "{\"success\":true,\"message\":" + BackOffice.json("Uploaded " + name) + "}";
        });
    }

    /** A date column as the app parses it: yyyy-MM-dd, and 0000-00-00 when it is unset. */
    static String date(String column, String alias) {
        return "COALESCE(CAST(" + column + " AS VARCHAR), '0000-00-00') AS " + alias;
    }

    /** Stores the posted pictures as files and their paths, with the video's path, for one job or step. */
    static String media(BackOffice office, String table, String key, Map<String, String> form) throws Exception {
        return office.write("INSERT INTO " + table + " (" + key + ", haveimage1, image1s, image1b, haveimage2, image2s, image2b,"
                + " haveimage3, image3s, image3b, havevdo, vdourl) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", form.get(key),
                form.get("haveimage1"), office.image(form.get("image1s")), office.image(form.get("image1b")),
                form.get("haveimage2"), office.image(form.get("image2s")), office.image(form.get("image2b")),
                form.get("haveimage3"), office.image(form.get("image3s")), office.image(form.get("image3b")),
                form.get("havevdo"), form.get("vdourl"));
    }
}
