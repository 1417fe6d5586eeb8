/*
 * Stand-in back office (see BackOffice): revenue entry, meters, branch records and the reports over them.
 */
package backoffice;

import java.sql.SQLIntegrityConstraintViolationException;
import java.util.Map;

class Revenue {
    /** The branch's contract terms the sales reports prorate (branch columns, "0" when unset). */
    static final String[] TERMS = {"gp", "gpvattype", "rent", "rentvattype", "min", "salary", "electric", "otherexpense", "copyright", "police"};
    /** Sums of branchrecordsummarize columns over a date range. */
    static final String[] SUMS = {"totalsale", "totalcash", "totalcost", "totalgp", "karaokesale", "cranemachinesale", "rewardcost", "rewardunit",
            "teenmachinesale", "childrenmachinesale", "playportsale", "vrmachinesale", "massagechairsale", "othermachinesale",
            "itemsale", "itemsalecost", "cashmachinesale"};
    /** Machine counts of a branch by type, named as the sales readers name them. */
    static final String[][] COUNTS = {{"totalteenmachine", "2"}, {"totalchildrenmachine", "3"}, {"totalkaraoke", "5"}, {"totalcranemachine", "6"},
            {"totalvrmachine", "7"}, {"totalmassagechair", "8"}, {"totalothermachine", "9"}};

    static final String REVENUE = "SELECT r.id, r.branchid, b.branch AS branchname, b.description AS branchdescription, r.date, r.period, r.previousdate,"
            + " r.sale, r.cash, r.coin, r.payatsite, r.cashback, r.cashbackstatus, r.coinback, r.coinbackstatus, r.coinexchangerloss, r.machineloss,"
            + " r.tokenloss, r.saleloss, r.sumservice, r.sumdefect, r.sumdefectstatus, e.name AS personname, e.surname AS personsurname,"
            + " r.totalmachine, r.unopenmachine, r.problemmeter, r.tokenamount"
            + " FROM revenue r JOIN branch b ON b.id = r.branchid LEFT JOIN employee e ON e.id = r.person1";

    static void register(BackOffice office) {
        // Revenue entry: the branch's machines with their last revenue reading ("-1" and "0" when none).
        office.on("machine_reader2.php", form -> office.list("SELECT m.id, m.code, m.image1, m.image2, m.type,"
                + " COALESCE((SELECT l.meter FROM machinerevenue l WHERE l.machineid = m.id ORDER BY l.revenuedate DESC, l.id DESC LIMIT 1), -1) AS previousmeter,"
                + " COALESCE((SELECT CAST(l.revenuedate AS VARCHAR) FROM machinerevenue l WHERE l.machineid = m.id ORDER BY l.revenuedate DESC, l.id DESC LIMIT 1), '0') AS previousmeterdate,"
                + " m.metervalue FROM machine m WHERE m.branch = ? AND m.status = '1' ORDER BY m.id", form.get("branch")));
        office.on("getpreviousrevenuedate.php", form -> office.object(
                "SELECT COALESCE(CAST(MAX(date) AS VARCHAR), '0') AS \"date\" FROM revenue WHERE branchid = ?", form.get("branchid")));
        office.on("revenue_insert.php", form -> insert(office, "revenue", form, "branchid", "previousdate", "date", "period", "person1", "person2",
                "type", "totalmachine", "unopenmachine", "problemmeter", "tokenamount", "sale", "cash", "coin", "payatsite", "cashback", "cashbackstatus",
                "transferid", "coinback", "coinbackstatus", "sumcoinexchangermeter", "summachinemeter", "sumtoken", "sumservice", "sumdefect",
                "sumdefectstatus", "coinexchangerloss", "machineloss", "tokenloss", "saleloss", "registerby"));
        office.on("machinerevenue_insert.php", form -> insert(office, "machinerevenue", form, "branchid", "machineid", "revenueid", "revenuedate",
                "meter", "cash", "coin", "token", "service", "defect", "previousrevenuedate", "previousmeter", "registerby"));
        office.on("expenserevenue_insert.php", form -> insert(office, "expense", form, "paydate", "payto", "payby", "branchid", "mode", "description",
                "amount", "vat", "wht", "amt", "vatstatus", "whtstatus", "apstatus", "apdate", "paymethod", "revenueid", "registerby"));

        // Meter edit (editpcmeter): the branch's machines, one machine's branch-record readings newest first, the log.
        office.on("DMR_reader.php", form -> office.list("SELECT id, code, type, cashcollect, startdate, image1, image2, unitsale FROM machine"
                + " WHERE branch = ? AND status = '1' ORDER BY id", form.get("branch")));
        office.on("meter_reader.php", form -> office.list("SELECT id, date, meter, metersale FROM branchrecordlist WHERE machineid = ?"
                + " ORDER BY date DESC, id DESC", form.get("machineid")));
        office.on("editmeterlog_insert.php", form -> insert(office, "editmeterlog", form, "type", "branchid", "machineid", "date", "oldmeter",
                "newmeter", "registerby"));

        // Returned cash transferred to the bank, not yet checked; checking also marks its revenues' cash back checked.
        office.on("checktransfer.php", form -> office.list("SELECT t.id, t.date, t.bank, k.name AS bankname, t.registerby, e.name AS firstname,"
                + " e.surname, t.amount, t.fee, t.slipimage1, t.slipimage2 FROM transfer t LEFT JOIN bank k ON k.id = t.bank"
                + " LEFT JOIN employee e ON e.id = t.registerby WHERE t.status = '1' ORDER BY t.date, t.id"));
        office.on("checktransfer_update.php", form -> {
            office.update("UPDATE revenue SET cashbackstatus = '3' WHERE transferid = ?", form.get("id"));
            return office.write("UPDATE transfer SET checkby = ?, checkdate = CURRENT_DATE, status = '2' WHERE id = ?", form.get("checkby"), form.get("id"));
        });

        // Defect coins of revenues not yet checked, their check, and the revenue's status.
        office.on("defectcoinnocheck.php", form -> office.list("SELECT r.id, r.date, r.branchid, b.branch AS branchname, r.person1,"
                + " e.name AS firstname, e.surname, r.sumdefect FROM revenue r JOIN branch b ON b.id = r.branchid LEFT JOIN employee e ON e.id = r.person1"
                + " WHERE r.sumdefectstatus = '1' AND r.sumdefect > 0 ORDER BY r.date, r.id"));
        office.on("checkdefectcoin_insert.php", form -> insert(office, "checkdefectcoin", form, "revenueid", "revenuedate", "branchid", "personid",
                "amount", "checkdate", "recoveramount", "registerby"));
        office.on("updatedefectcoinstatus.php", form -> office.write("UPDATE revenue SET sumdefectstatus = '2' WHERE id = ?", form.get("revenueid")));

        // Sales report (showsaledata) and branch records (showbranchrecorddata): branch records summed over date1..date2.
        office.on("getsaledata.php", form -> office.list(sales("JOIN", ""),
                BackOffice.date(form.get("date1")), BackOffice.date(form.get("date2")), BackOffice.date(form.get("date1")), BackOffice.date(form.get("date2"))));
        office.on("getsaledatafordialog.php", form -> office.list(sales("LEFT JOIN", "WHERE b.id = ?"),
                BackOffice.date(form.get("date1")), BackOffice.date(form.get("date2")), BackOffice.date(form.get("date1")), BackOffice.date(form.get("date2")),
                form.get("branchid")));
        office.on("getsaledatafordialog2b.php", form -> office.list("SELECT i.code, i.description, i.type, i.image1, i.image2,"
                + " SUM(l.saleitemunit) AS saleamount, SUM(l.saleitemcash) AS sale FROM branchrecorditem l JOIN branchrecordsummarize s ON s.id = l.recordid"
                + " JOIN item i ON i.id = l.itemid WHERE s.branchid = ? AND s.date BETWEEN ? AND ?"
                + " GROUP BY i.id, i.code, i.description, i.type, i.image1, i.image2 ORDER BY i.code",
                form.get("branchid"), BackOffice.date(form.get("date1")), BackOffice.date(form.get("date2"))));
        office.on("getsaledatafordialog2a.php", form -> office.list("SELECT m.id, m.code, m.type, m.cashcollect, m.image1, m.image2,"
                + " SUM(l.meter - l.previousmeter) AS unitsale, SUM(l.metersale) AS sale, SUM(l.item1usage) AS item1unit, SUM(l.item2usage) AS item2unit,"
                + " SUM(l.item1usage * COALESCE(i1.unitprice, 0)) AS item1cost, SUM(l.item2usage * COALESCE(i2.unitprice, 0)) AS item2cost"
                + " FROM branchrecordlist l JOIN branchrecordsummarize s ON s.id = l.recordid JOIN machine m ON m.id = l.machineid"
                + " LEFT JOIN item i1 ON i1.id = l.item1id LEFT JOIN item i2 ON i2.id = l.item2id WHERE s.branchid = ? AND s.date BETWEEN ? AND ?"
                + " GROUP BY m.id, m.code, m.type, m.cashcollect, m.image1, m.image2 ORDER BY m.id",
                form.get("branchid"), BackOffice.date(form.get("date1")), BackOffice.date(form.get("date2"))));
        office.on("branchrecordsummarize_reader.php", form -> office.list("SELECT id, date, totalsale, totalcash, cashstatus FROM branchrecordsummarize"
                + " WHERE branchid = ? AND date BETWEEN ? AND ? ORDER BY date",
                form.get("branchid"), BackOffice.date(form.get("date1")), BackOffice.date(form.get("date2"))));
        office.on("branchrecordlist_reader.php", form -> office.list("SELECT l.machineid, m.image1 AS machineimage1, m.image2 AS machineimage2,"
                + " m.code AS machinecode, m.type AS machinetype, m.cashcollect AS machinecashcollect, l.date, l.previousdate, l.meter, l.previousmeter,"
                + " l.metersale FROM branchrecordlist l JOIN machine m ON m.id = l.machineid WHERE l.recordid = ? ORDER BY m.id", form.get("recordid")));

        // Revenue reports (showrevenuedetail, showrevenuerecorddata).
        office.on("getrevenuedata.php", form -> office.list(REVENUE + " WHERE r.date BETWEEN ? AND ? ORDER BY r.date, r.branchid",
                BackOffice.date(form.get("date1")), BackOffice.date(form.get("date2"))));
        office.on("getrevenuedata2.php", form -> office.list(REVENUE + " WHERE r.branchid = ? ORDER BY r.date DESC", form.get("branchid")));
        office.on("getrevenuedata3.php", form -> office.list("SELECT l.machineid, m.code AS machinecode, m.type AS machinetype, m.image1 AS machineimage1,"
                + " m.image2 AS machineimage2, l.revenuedate, l.previousrevenuedate, l.meter, l.previousmeter, l.cash, l.coin, l.token, l.service, l.defect, m.metervalue"
                + " FROM machinerevenue l JOIN machine m ON m.id = l.machineid WHERE l.revenueid = ? ORDER BY l.machineid", form.get("revenueid")));

        // Branch cash not yet transferred: per branch, a branch's records, one record's cash machines and items.
        office.on("nobranchtransferdata1.php", form -> office.list("SELECT b.id AS branchid, b.branch, b.description, COUNT(*) AS count,"
                + " SUM(s.totalcash) AS totalcash FROM branchrecordsummarize s JOIN branch b ON b.id = s.branchid"
                + " WHERE s.cashstatus = '0' AND s.totalcash > 0 GROUP BY b.id, b.branch, b.description ORDER BY b.id"));
        office.on("nobranchtransferdatadialog1.php", form -> office.list("SELECT id, date, cashmachinesale, itemsale, totalcash FROM branchrecordsummarize"
                + " WHERE branchid = ? AND cashstatus = '0' AND totalcash > 0 ORDER BY date", form.get("branchid")));
        office.on("nobranchtransferdatadialog2.php", form -> office.list("SELECT '1' AS type, l.machineid, l.cashunitsale AS machinesaleunit,"
                + " l.cashsale AS machinesalecash, m.code AS machinecode, m.image1 AS machineimage1, m.image2 AS machineimage2, NULL AS itemid,"
                + " NULL AS saleitemunit, NULL AS saleitemcash, NULL AS itemcode, NULL AS itemimage1, NULL AS itemimage2"
                + " FROM branchrecordlist l JOIN machine m ON m.id = l.machineid WHERE l.recordid = ? AND l.cashsale > 0"
                + " UNION ALL SELECT '2', NULL, NULL, NULL, NULL, NULL, NULL, i.itemid, i.saleitemunit, i.saleitemcash, t.code, t.image1, t.image2"
                + " FROM branchrecorditem i JOIN item t ON t.id = i.itemid WHERE i.recordid = ?", form.get("recordid"), form.get("recordid")));
    }

    /** One INSERT of the named form fields into the columns of the same names; a field named *date is stored as a date. */
    static String insert(BackOffice office, String table, Map<String, String> form, String... names) throws Exception {
        Object[] values = new Object[names.length];
        for (int i = 0; i < names.length; i++) {
            values[i] = names[i].endsWith("date") ? BackOffice.date(form.get(names[i])) : form.get(names[i]);
        }
        try {
            return office.write("INSERT INTO " + table + " (" + String.join(", ", names) + ") VALUES (?" + ", ?".repeat(names.length - 1) + ")", values);
        } catch (SQLIntegrityConstraintViolationException e) {
            return BackOffice.status("0", "Already Registered", "0");
        }
    }

    /**
     * Each branch (joined) with its contract terms, its branch records summed over the range (period = the range's days),
     * and its machine counts by type. Parameters: date1, date2 (period), date1, date2 (records), then the where's.
     */
    static String sales(String join, String where) {
        StringBuilder sql = new StringBuilder("SELECT b.id, b.branch, b.description");
        for (String term : TERMS) sql.append(", COALESCE(b.").append(term).append(", '0') AS ").append(term);
        sql.append(", COALESCE(s.count, 0) AS count, DATEDIFF(DAY, CAST(? AS DATE), CAST(? AS DATE)) + 1 AS period");
        StringBuilder sums = new StringBuilder("SELECT branchid, COUNT(*) AS count");
        for (String sum : SUMS) {
            sql.append(", COALESCE(s.").append(sum).append(", 0) AS ").append(sum);
            sums.append(", SUM(").append(sum).append(") AS ").append(sum);
        }
        StringBuilder counts = new StringBuilder("SELECT branch");
        for (String[] count : COUNTS) {
            sql.append(", COALESCE(m.").append(count[0]).append(", 0) AS ").append(count[0]);
            counts.append(", SUM(CASE WHEN type = '").append(count[1]).append("' THEN 1 ELSE 0 END) AS ").append(count[0]);
        }
        return sql + " FROM branch b " + join + " (" + sums + " FROM branchrecordsummarize WHERE date BETWEEN ? AND ? GROUP BY branchid) s"
                + " ON s.branchid = b.id LEFT JOIN (" + counts + " FROM machine WHERE status = '1' GROUP BY branch) m ON m.branch = CAST(b.id AS VARCHAR) "
                + where + " ORDER BY b.id";
    }
}
