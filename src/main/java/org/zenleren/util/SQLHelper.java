/*
 * Static helpers that work on SQL text by plain keyword and index searches rather than a parser.
 * They pull table names and the columns bound to '?' placeholders out of delete, insert, update
 * and select statements. They build paged and row-count queries for a lowercased database product
 * name, which getDataBaseType supplies. They build insert, update, delete and select-by-key
 * statements from a POJO class, whose lowercased simple name is used as the table name. Key
 * columns come from TableUtils.getTablePrimate, and db2 statements get a schema prefix from
 * TableUtils.getTableSchem. Apart from the logger, no state is shared, so calls need no particular
 * order.
 */
package org.zenleren.util;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.CharSetUtils;
import org.apache.jcs.access.exception.CacheException;
import org.apache.log4j.Logger;
import org.zenleren.exception.ConfigureException;
import org.zenleren.exception.SpeedException;

/**
 * 解析 sql 语句
 */
public class SQLHelper
{

    /**
     * Used only to trace which branch a statement went through: debug for batch tables, info for
     * SQL Server paging, warn for sequences.
     */
    private final static Logger log = Logger.getLogger(SQLHelper.class);

    /**
     * 获得删除sql语句的参数列表
     * 
     * @param SQL
     * @return
     */
    public static List getDeleteParam(String SQL)
    {
        // Lowercasing lets the searches for "where" and "and" match any case, so the returned
        // column names are lowercase too.
        SQL = SQL.toLowerCase();
        String[] sql_type = null;
        String param_str = null;
        String[] param_set = null;
        // Stays null when there is no where clause, so a delete without conditions returns null
        // rather than an empty list.
        List list_column = null;
        // 存在where条件
        if (SQL.indexOf("where") != -1)
        {
            // Only the text after the last "where" is read as the condition, e.g. "delete from t
            // where a=? and b=1" gives " a=? and b=1".
            sql_type = SQL.split("where");

            param_str = sql_type[sql_type.length - 1];

            // Word boundaries split only on a whole "and", so a column such as "brand" is not cut;
            // the example gives "a=?" and " b=1".
            param_set = param_str.split("\\band\\b");
        }
        if (param_set != null)
        {
            list_column = new ArrayList();
            for (int i = 0; i < param_set.length; i++)
            {
                String param_ = param_set[i].trim();

                // Only conditions holding '?' are bound parameters, so "b=1" is skipped and "a=?"
                // yields "a". Such a condition must contain '=', or substring gets -1 and throws.
                if (param_.indexOf("?") != -1)
                {
                    param_ = param_.substring(0, param_.indexOf("="));
                    list_column.add(param_);
                }
            }
            return list_column;
        }
        return list_column;
    }

    /**
     * 取删除 table 的名称
     * 
     * @param SQL
     * @return
     */
    public static String getDeleteTabel(String SQL)
    {
        // The SQL is not lowercased here, so "from" and "where" must be lowercase; +5 skips "from"
        // and one space. "delete from user where id=?" gives "user", and without "where"
        // everything after "from " is taken.
        String tableName = SQL.substring(SQL.indexOf("from") + 5, SQL.indexOf("where") != -1 ? SQL.indexOf("where") : SQL.length());
        return tableName.trim();
    }

    /**
     * 取插入语句的参数列表
     * 
     * @param SQL
     * @return
     * @throws SpeedException
     */
    public static List getInsertParam(String SQL) throws SpeedException
    {
        SQL = SQL.toLowerCase();
        // Assumes the column list is the first parenthesised group, e.g. "insert into t(a,b,c)
        // values(?,now(),?)" gives "a,b,c".
        String body = SQL.substring(SQL.indexOf("(") + 1, SQL.indexOf(")"));

        String[] bodys = SQL.split("values");

        // The piece after the last "values" holds the value list.
        String parms = bodys[bodys.length - 1];

        // Cut between the first "(" and the last ")", so nested calls stay whole: "(?,now(),?)"
        // gives "?,now(),?".
        String sub_parm = parms.substring(parms.indexOf("(") + 1, parms.lastIndexOf(")"));
        List parm_list = new ArrayList();
        String[] column_body = body.split(",");
        // Splitting on commas also breaks calls such as to_date('x','y'), and the loop below joins
        // them back.
        String[] parm_ = sub_parm.split(",");

        for (int i = 0; i < parm_.length; i++)
        {
            String column_ = parm_[i].trim();
            // A piece that opens a parenthesis is extended with the following pieces until the "("
            // and ")" counts match. Each piece consumed advances i so it is not read twice, e.g.
            // "to_date('x'" plus "'y')" gives "to_date('x','y')".
            if (column_.indexOf("(") != -1)
            {
                for (int turn = 0; turn < parm_.length; turn++)
                {
                    // "now()" is already balanced, so it is added at once without joining.
                    if (checkMatching(column_))
                    {
                        parm_list.add(column_);
                        column_ = null;
                        break;
                    }

                    // If the parentheses never balance, i+1 runs past the array and throws
                    // ArrayIndexOutOfBoundsException, so balanced value lists are a precondition.
                    column_ = column_ + "," + parm_[i + 1];
                    i++;
                }
            }
            else
            {
                parm_list.add(column_);
                column_ = null;
            }
        }

        // Every column needs exactly one value after the calls are rejoined; otherwise a
        // SpeedException carries the lowercased SQL.
        if (column_body.length != parm_list.size())
        {
            throw new SpeedException("SQL Error:column not match the value-->" + SQL);
        }

        List set_list = new ArrayList();

        // Columns are paired with values by position, and only those whose value holds '?' are
        // returned, in statement order. The example gives ["a","c"]; names are not trimmed, so "a,
        // b" would yield " b".
        for (int i = 0; i < column_body.length; i++)
        {
            if (parm_list.get(i).toString().indexOf("?") != -1)
            {
                set_list.add(column_body[i]);
            }
        }

        return set_list;
    }

    /**
     * 取插入语句的 table 的名称
     * 
     * @param SQL
     * @return
     */
    public static String getInsertTable(String SQL)
    {
        // Case-sensitive: needs a lowercase "into" and a column list, e.g. "insert into user(id)
        // values(?)" gives "user".
        String tablename = SQL.substring(SQL.indexOf("into") + 5, SQL.indexOf("("));
        return tablename.trim();
    }

    /**
     * 取执行批量更新 的table
     * 
     * @param SQL
     * @return
     */
    public static String getExecuteBatchTable(String SQL)
    {
        String tablename = "";
        // The three checks do not exclude one another, so a later match overwrites the name. When
        // no keyword is found, the result is an empty string.
        if (SQL.indexOf("update") != -1)
        {
            // +6 skips "update", and the final trim drops the space before the table name.
            tablename = SQL.substring(SQL.indexOf("update") + 6, SQL.indexOf("set"));
            log.debug("executeBatch is update " + tablename);
        }
        if (SQL.indexOf("delete") != -1)
        {
            // +12 skips "delete from " and needs a "where", because a missing one makes the end
            // index -1 and substring throws.
            tablename = SQL.substring(SQL.indexOf("delete from") + 12, SQL.indexOf("where"));
            log.debug("executeBatch is delete " + tablename);
        }
        if (SQL.indexOf("insert") != -1)
        {
            tablename = SQL.substring(SQL.indexOf("into") + 5, SQL.indexOf("("));

            log.debug("executeBatch is insert " + tablename);
        }
        // Trimming also removes the space left before "(" or "set".
        return tablename.trim();
    }

    /**
     * 获得更新数据表中的列及表中的主键
     * 
     * @param SQL
     * @return
     * @throws SpeedException
     */
    public static List getUpdateParam(String SQL) throws SpeedException
    {
        // Lowercasing makes the searches for "where", "set" and "and" case-insensitive.
        SQL = SQL.toLowerCase();
        String[] sql_type = null;
        String column_str = null;
        String param_str = null;
        String[] column_set = null;
        String[] param_set = null;
        // Holds the result in placeholder order: set-clause columns bound to '?' first, then
        // where-clause columns bound to '?'.
        List list_column = new ArrayList();
        List list = new ArrayList();
        // 存在where条件
        if (SQL.indexOf("where") != -1)
        {
            // The first piece holds "update ... set ..." and the last piece holds the conditions.
            sql_type = SQL.split("where");
            column_str = sql_type[0];
        }
        else
        {
            column_str = SQL;
        }
        // 存在where条件
        if (sql_type != null)
        {
            param_str = sql_type[sql_type.length - 1];
            param_set = param_str.split("\\band\\b");
        }
        // +4 skips "set" and one space, e.g. "update t set a=?, b=now(), c=? where id=?" gives
        // "a=?, b=now(), c=?".
        column_str = column_str.substring(column_str.indexOf("set") + 4, column_str.length()).trim();

        // Assignments are split on commas and joined again when a function call spans pieces, the
        // same way getInsertParam does, with the same need for balanced parentheses.
        column_set = column_str.split(",");
        for (int i = 0; i < column_set.length; i++)
        {
            String column_ = column_set[i].trim();
            if (column_.indexOf("(") != -1)
            {
                for (int turn = 0; turn < column_set.length; turn++)
                {
                    if (checkMatching(column_))
                    {
                        list.add(column_);
                        column_ = null;
                        break;
                    }

                    // Consumes the next piece and advances i past it, so the outer loop skips the
                    // joined part.
                    column_ = column_ + "," + column_set[i + 1];
                    i++;
                }
            }
            else
            {
                list.add(column_);
                column_ = null;
            }
        }
        // 仅取语句中指定更新的列
        for (int k = 0; k < list.size(); k++)
        {
            // list holds whole assignments, and only those with '?' contribute the name before
            // '='. "b=now()" is skipped, so the example returns [a, c, id].
            String column_name = (String) list.get(k);
            if (column_name.indexOf("?") != -1)
            {
                column_name = column_name.substring(0, column_name.indexOf("="));
                list_column.add(column_name);
            }
        }
        // 存在where条件
        if (param_set != null)
        {
            for (int j = 0; j < param_set.length; j++)
            {
                String param_ = param_set[j].trim();

                if (param_.indexOf("?") != -1)
                {
                    param_ = param_.substring(0, param_.indexOf("="));
                    list_column.add(param_);
                }
            }
            return list_column;
        }
        return list_column;
    }

    /**
     * 获得更新数据表的名称
     * 
     * @param SQL
     * @return
     */
    public static String getUpdateTable(String SQL)
    {
        // Case-insensitive, unlike the other table helpers: splits at the first "set" with
        // whitespace on both sides and drops the first six characters ("update"). "UPDATE user SET
        // a=?" gives "user".
        String tableName = SQL.split("(?i)\\sset\\s")[0].substring(6);
        return tableName.trim();
    }

    /**
     * 获得指定的 select语句的参数
     * 
     * @param SQL
     * @return
     * @throws SpeedException
     */
    public static List getSelectParam(String SQL) throws SpeedException
    {
        List parmList = new ArrayList();

        // Splitting on every "where" also scans the conditions of subqueries, and each piece is
        // then split on whole-word "and".
        String[] splitListForWhere = SQL.toLowerCase().split("where");
        for (int j = 0; j < splitListForWhere.length; j++)
        {
            String[] splitListForAnd = splitListForWhere[j].split("\\band\\b");
            for (int i = 0; i < splitListForAnd.length; i++)
            {
                String[] splitList = null;
                // parm有点 ? 则代表有参数
                if (splitListForAnd[i].indexOf("?") != -1)
                {
                    // Comparison operators are checked first, then "like", then "in". A piece
                    // holding '?' must contain one of them, or splitList stays null and the next
                    // step throws NullPointerException.
                    if (splitListForAnd[i].indexOf("=") != -1 || splitListForAnd[i].indexOf("<") != -1 || splitListForAnd[i].indexOf(">") != -1)
                    {
                        // The name is the text before the first of '=', '<', '>' or '!', so "u.age
                        // >= ?" gives "u.age".
                        splitList = splitListForAnd[i].split("[=<>!]");
                    }
                    else if (splitListForAnd[i].indexOf("like") != -1)
                    {
                        splitList = splitListForAnd[i].split("like");
                    }
                    else if (splitListForAnd[i].indexOf("in") != -1)
                    {
                        splitList = splitListForAnd[i].split("in");
                    }
                    // Only the left side of the operator matters; the placeholder side is
                    // discarded.
                    String strSplit = splitList[0].trim();
                    // Drops any alias before the first dot, e.g. "select * from user u where u.id
                    // = ? and u.name like ?" gives ["id","name"].
                    strSplit = strSplit.substring(strSplit.indexOf(".") + 1, strSplit.length());
                    parmList.add(strSplit);
                }
            }
        }

        return parmList;
    }

    /**
     * 获得数据库驱动程序类别
     * 
     * @param con
     * @return
     * @throws SpeedException
     */
    public static String getDataBaseType(Connection con) throws SpeedException
    {
        String name = null;

        try
        {
            DatabaseMetaData md = con.getMetaData();
            // Lowercased so getLimitSQL and getCountSQL can match it with equals or indexOf.
            name = md.getDatabaseProductName().toLowerCase();
            return name;
        }
        catch (Exception ex)
        {
            // Any failure, including a failing metadata call, surfaces as a SpeedException that
            // carries only the message.
            throw new SpeedException(ex.getMessage());
        }
    }

    /**
     * 取得分页查询sql
     */
    public static String getLimitSQL(String type, String sql)
    {

        StringBuffer stringBuffer = new StringBuffer(10);

        // The branches are independent, and an unmatched type returns an empty string. Exact names
        // are compared with equals, while db2 and hsql match any type that contains them.
        if (type.equals("mysql"))
        {
            // With limit offset,count the first page placeholder is the offset and the second is
            // the row count, both placed after the query's own parameters.
            stringBuffer.append(sql);
            stringBuffer.append(" limit ?,?");
        }

        if (type.equals("oracle"))
        {
            // The inner rownum <= ? is the last row wanted and the outer rownum_ > ? is the
            // offset, so rows 11–20 bind 20 and then 10, after the query's parameters.
            stringBuffer.append("select * from ( select row_.*, rownum rownum_ from ( ");
            stringBuffer.append(sql);
            stringBuffer.append(" ) row_ where rownum <= ?) where rownum_ > ?");
        }
        if (type.equals("microsoft sql server"))
        {
            // Keywords are searched case-sensitively here. Only the text after "select " is
            // copied, up to "order by" or to the end, and nothing is copied when only "group by"
            // is found.
            stringBuffer.append("select top ? ");
            // 取得必要的排序语句
            if (sql.indexOf("order by") != -1)
            {
                log.info("找到 order by");
                stringBuffer.append(sql.substring(sql.indexOf("select") + 7, sql.indexOf("order by")));
            }
            else if (sql.indexOf("group by") != -1)
            {
                log.info("找到 group by");
            }
            else
            {
                log.info("找不到 ");
                stringBuffer.append(sql.substring(sql.indexOf("select") + 7, sql.length()));
            }
            // The second top placeholder and the from/where tail of the original query follow the
            // first placeholder.
            stringBuffer.append("  where 1 not in (select top ? 1 ");
            stringBuffer.append(sql.substring(sql.indexOf("from"), sql.length()));
            stringBuffer.append(" )");
        }
        if (type.equals("postgresql"))
        {
            // PostgreSQL takes the row count before the offset, the opposite of the mysql branch.
            stringBuffer.append(sql);
            stringBuffer.append(" limit ? offset ?");
        }
        if (type.indexOf("db2") != -1)
        {
            // rownumber() over() numbers rows from 1, and between is inclusive, so rows 11–20 bind
            // 11 and 20.
            stringBuffer.append("select * from( select rownumber() over() as rownum_ ,a1.* from ( ");
            stringBuffer.append(sql);
            stringBuffer.append(" ) a1) a2 where a2.rownum_ between ? and ? ");
        }
        if (type.indexOf("hsql") != -1)
        {
            // Both page placeholders come before the wrapped query, so they must be bound ahead of
            // its own parameters, unlike the other branches.
            stringBuffer.append("select limit ? ? * from (");
            stringBuffer.append(sql);
            stringBuffer.append(" )");
        }

        return stringBuffer.toString();
    }

    /**
     * SqlServer 的分页查询不是直接将关键字加上 fetch first ? rows only。
     * 因此将sql语句 重新组织后在传递进驱动
     * 
     * @param sql
     * @return
     */
    public static String getSQLServerLimitSQL(String sql, Object[] page, Object[] params)
    {
        // 取出sql语句的内容
        String column = "";// 查询的字段
        String condistion = "";// 查询的条件
        String from = "";// 查询的表
        String order_group = "";// 排序或分组
        // Keywords are lowercased so the searches below find them, while quoted literals keep
        // their case.
        sql = getLowerCaseSQL(sql);
        int column_end = sql.indexOf("from");
        // The first "from" ends the column list, and the last "where" counts as the query's
        // condition only if it comes after that "from".
        int condistion_where = sql.lastIndexOf("where");
        // substring(6) skips "select".
        column = sql.substring(6, column_end).trim();
        // 取出查询条件
        if (condistion_where < column_end)
        {// 不存在查询条件
            // No condition: the table part is whatever follows the last "from".
            from = sql.substring(sql.lastIndexOf("from") + 4, sql.length()).trim();
            // A trailing order by or group by is moved into order_group. When both appear, the cut
            // is at the later one, so "t group by a order by a" gives from "t group by a " and
            // order_group "order by a".
            if (from.indexOf("order by") != -1 || from.indexOf("group by") != -1)
            {
                int order_index = from.indexOf("order by");
                int group_index = from.indexOf("group by");
                if (order_index != -1 && group_index != -1)
                {
                    if (order_index > group_index)
                    {
                        order_group = from.substring(order_index, from.length());
                        from = from.substring(0, order_index);
                    }
                    else
                    {
                        order_group = from.substring(group_index, from.length());
                        from = from.substring(0, group_index);
                    }
                }
                else
                {
                    if (order_index != -1)
                    {
                        order_group = from.substring(order_index, from.length());
                        from = from.substring(0, order_index);
                    }
                    if (group_index != -1)
                    {
                        order_group = from.substring(group_index, from.length());
                        from = from.substring(0, group_index);
                    }
                }
            }
        }
        else
        {
            // 取出查询表
            from = sql.substring(sql.lastIndexOf("from") + 4, condistion_where).trim();

            // +5 skips "where", and the rest is the condition text.
            condistion = sql.substring(condistion_where + 5, sql.length()).trim();
            // Any order by or group by tail is taken out of the condition so it can be appended
            // after the rebuilt where clause.
            if (condistion.indexOf("order by") != -1 || condistion.indexOf("group by") != -1)
            {
                // 取出分组语句
                int order_index = condistion.indexOf("order by");
                int group_index = condistion.indexOf("group by");
                if (order_index != -1 && group_index != -1)
                {
                    if (order_index > group_index)
                    {
                        order_group = condistion.substring(order_index, condistion.length());
                        condistion = condistion.substring(0, order_index);
                    }
                    else
                    {
                        order_group = condistion.substring(order_index, condistion.length());
                        condistion = condistion.substring(0, group_index);
                    }
                }
                else
                {
                    if (order_index != -1)
                    {
                        order_group = condistion.substring(order_index, condistion.length());
                        condistion = condistion.substring(0, order_index);
                    }
                    if (group_index != -1)
                    {
                        order_group = condistion.substring(group_index, condistion.length());
                        condistion = condistion.substring(0, group_index);
                    }
                }
            }
        }
        // 构建新的分页语句

        // 头
        String first = ("select top ? " + column + " from " + from + " where not 1 in ");

        // 第一个括号内容
        String second = ("(select top ? 1 from " + from);
        // Receives the condition joined with " and ", plus the order/group tail.
        String third = "";

        // 第二个
        if (condistion != null && condistion.length() > 0)
        {
            second += ")";
            third = (" and " + condistion + " " + order_group);
        }
        else
        {
            second += ")";
            third += (order_group);
        }

        // 对第一个和第二个补上参数
        Object[] new_param = new Object[page.length + params.length];

        // The two page values come first because the two "top ?" placeholders open the built text.
        for (int i = 0; i < page.length; i++)
        {
            new_param[i] = page[i];
        }
        for (int k = 0; k < params.length; k++)
        {
            // 单引号转义，防止参数值破坏语句
            new_param[page.length + k] = "'" + String.valueOf(params[k]).replace("'", "''") + "'";
        }

        // Example shape: "select top ? name from user where not 1 in (select top ? 1 from user)
        // and age>? order by id".
        String new_sql = first + second + third;

        // Each text piece is followed by the value at the same index, so the placeholders are
        // filled in order. split drops a trailing empty piece, which lets a final '?' still be
        // filled, and values beyond the number of pieces are ignored.
        String[] parts = new_sql.split("\\?");
        StringBuffer sb = new StringBuffer();

        for (int u = 0; u < parts.length; u++)
        {
            if (u <= new_param.length - 1)
            {
                // The values are joined into the text, so the returned SQL has no placeholders
                // left to bind, e.g. page {10,20} and param "o'k" insert 10, 20 and 'o''k'.
                sb.append(parts[u] + new_param[u].toString());
            }
            else
            {
                sb.append(parts[u]);
            }
        }

        return sb.toString();
    }
    /**
     * 根据数据库类别获得对应的行数查询sql
     *
     * @param type
     * @param sql
     * @return
     */
    public static String getCountSQL(String type, String sql)
    {
        // Stays null for a type none of the branches name, and toString below then throws
        // NullPointerException.
        StringBuffer stringBuffer = null;

        // Every type except oracle goes through the parsing getCountSQL(String); oracle wraps the
        // whole query instead.
        if (type.equals("mysql"))
        {
            stringBuffer = getCountSQL(sql);
        }

        if (type.equals("oracle"))
        {
            // Wrapping keeps the original grouping and ordering intact, and the count is read from
            // the count_ alias.
            stringBuffer = new StringBuffer();
            stringBuffer.append("select count(1) as count_ from ( " + sql + " )");
        }
        if (type.equals("microsoft sql server"))
        {
            stringBuffer = getCountSQL(sql);
        }
        if (type.equals("postgresql"))
        {
            stringBuffer = getCountSQL(sql);
        }
        if (type.indexOf("db2") != -1)
        {
            stringBuffer = getCountSQL(sql);
        }
        if (type.indexOf("hsql") != -1)
        {
            stringBuffer = getCountSQL(sql);
        }
        if (type.indexOf("access") != -1)
        {
            stringBuffer = getCountSQL(sql);
        }
        return stringBuffer.toString();
    }

    /**
     * 小写 sql 语句, 引号内的字符串和标识符保持原样
     */
    public static String getLowerCaseSQL(String SQL)
    {
        // Sized to the input, because the output has the same length.
        StringBuffer sb = new StringBuffer(SQL.length());
        // Holds the quote character that opened the current literal or identifier, or 0 when
        // outside one.
        char quote = 0;
        for (int i = 0; i < SQL.length(); i++)
        {
            char c = SQL.charAt(i);
            // A single quote, double quote or backtick opens a quoted span, and only the same
            // character closes it. A doubled '' closes and reopens, so the literal text stays
            // unchanged.
            if (quote == 0 && (c == '\'' || c == '"' || c == '`'))
            {
                quote = c;
            }
            else if (c == quote)
            {
                quote = 0;
            }
            // "SELECT Name FROM T WHERE n='AbC'" gives "select name from t where n='AbC'".
            sb.append(quote == 0 ? Character.toLowerCase(c) : c);
        }
        return sb.toString();
    }
    /**
     * 获得执行时使用的表名称，例如：User -->user
     */
    public static String getExcuteTableName(Class cls_pojo){
        String className = cls_pojo.getName();
        // The last dot-separated part of the binary class name is used, e.g. "org.x.User" gives
        // "user"; a nested class keeps its '$', as in "outer$inner".
        String[] className_ = className.split("\\.");
        String table = className_[className_.length - 1].toLowerCase();
        return table;
    }
    /**
     * 返回 true 代表参数合法
     * 
     * @param str_
     * @return
     */
    private static boolean checkMatching(String str_)
    {
        boolean flag = false;
        // Only the counts of "(" and ")" are compared, not their order.
        if (CharSetUtils.count(str_, "(") == CharSetUtils.count(str_, ")"))
        {
            flag = true;
        }
        return flag;
    }
    /**
     * 构建insert语句
     */
    public static String getInsertSQL(Connection con, String dbtype, Object pojo)
            throws SpeedException, ConfigureException
    {
        StringBuffer ins_sql = new StringBuffer();
        StringBuffer value_sql = new StringBuffer();
        // The table name comes from the object's class, e.g. User gives "user".
        String table_name = getExcuteTableName(pojo.getClass());
        try
        {
            // 获得对象的所有属性
            Field[] fields = pojo.getClass().getDeclaredFields();
            // Collects, in declared field order, only the fields that have a value, so the
            // statement differs between objects.
            List keyList = new ArrayList();
            // ------------------构建 insert ... into ... values (...)----------------------
            if (dbtype.indexOf("db2") != -1)
            {
                // For db2 the table is prefixed with the schema that TableUtils returns.
                ins_sql.append("insert into " + TableUtils.getTableSchem(con, dbtype, table_name) + "." + table_name + "(");
            }
            else
            {
                ins_sql.append("insert into " + table_name + "(");
            }
            value_sql.append("(");
            for (int i = 0; i < fields.length; i++)
            {
                // getField gives the bare field name, which is used both as the column name and as
                // the property read below.
                String column_ = getField(fields[i]);
                // 排除 serialVersionUid 字段
                if (column_.toLowerCase().equals("serialversionuid"))
                {
                    continue;
                }
                Object value = PropertyUtil.getProperty(pojo, column_);
                //只有不为空才做处理
                if (!(value == null) && !(value.toString().equals("")))
                {
                    // Fields whose value is null or prints as an empty string are left out, so
                    // callers must bind values in declared order and skip the same fields.
                    keyList.add(column_);
                }
            }
            // The last column closes both lists, e.g. id=1, name=null, age=3 gives "insert into
            // user(id,age) values (?,?)".
            for (int i = 0; i < keyList.size(); i++)
            {
                if (i < keyList.size() - 1)
                {
                    ins_sql.append(keyList.get(i).toString() + ",");
                    value_sql.append("?,");
                }
                else
                {
                    ins_sql.append(keyList.get(i).toString() + ")");
                    value_sql.append("?)");
                }
            }
            ins_sql.append(" values " + value_sql.toString());
        }
        catch (Exception e)
        {
            // Any failure, whether reflection, property access or schema lookup, becomes a
            // SpeedException with only the message.
            throw new SpeedException(e.getMessage());
        }

        return ins_sql.toString();
    }
    /**
     * 构建 update 语句
     */
    public static String getUpdateSQL(Connection con, String dbtype, Class cls_pojo) throws SpeedException,
            ConfigureException
    {
        StringBuffer up_sql = new StringBuffer();
        StringBuffer condition_ = new StringBuffer();
        String table_name = getExcuteTableName(cls_pojo);
        StringBuffer rel_sql = new StringBuffer();
        try
        {
            // 获得对象的所有属性
            Field[] fields = cls_pojo.getDeclaredFields();
            // 获得表的主键信息结构
            List list = getTableKeyInfo(con, dbtype, cls_pojo);
            // Keyed by column name, so getColumnWithoutPrimate can drop key fields with a
            // case-sensitive name match.
            Map map = new HashMap();
            if (list != null && list.size() > 0)
            {
                for (int j = 0; j < list.size(); j++)
                {
                    ColumnTool column = (ColumnTool) list.get(j);
                    map.put(column.getColumn(), column);
                }
            }
            // Set-clause columns are the declared fields that are not keys, with serialVersionUID
            // left out.
            List columnlist = getColumnWithoutPrimate(map, fields);
            // ------------------构建 update ... id=?----------------------
            for (int i = 0; i < columnlist.size(); i++)
            {
                // Commas go between assignments only, and the last one is followed by a space
                // before the where clause.
                if (i < columnlist.size() - 1)
                {
                    up_sql.append(columnlist.get(i) + "=? , ");
                }
                else
                {
                    up_sql.append(columnlist.get(i) + "=? ");
                }
            }
            // "1=1" lets every condition be appended uniformly with " and ".
            condition_.append(" where 1=1 ");
            // 有主键
            int key_count = map.size();
            if (key_count != 0)
            {
                // Conditions follow HashMap iteration order, not the order of the key list, which
                // matters for binding composite keys.
                Iterator it = map.keySet().iterator();

                while (it.hasNext())
                {
                    ColumnTool column_ = (ColumnTool) map.get(it.next());
                    condition_.append(" and " + column_.getColumn() + "=? ");
                }
            }
            else
            {
                // 无主键时,将所有的字段都加上更新条件
                for (int k = 0; k < columnlist.size(); k++)
                {
                    // Without a key, every set column is repeated as a condition, so each value is
                    // bound twice: once for set and once for where.
                    condition_.append(" and " + columnlist.get(k) + "=? ");
                }
            }

            up_sql.append(condition_.toString());

            // The "update ... set" head is built after the clauses and placed in front of them at
            // the end.
            if (dbtype.indexOf("db2") != -1)
            {
                rel_sql.append("update " + TableUtils.getTableSchem(con, dbtype, table_name) + "." + table_name + " set ");
            }
            else
            {
                rel_sql.append("update " + table_name + " set ");
            }

        }
        catch (Exception e)
        {
            throw new SpeedException(e.getMessage());
        }
        // Example for User with key id and field name: "update user set name=?  where 1=1  and
        // id=? ".
        return rel_sql.append(up_sql.toString()).toString();
    }
    /**
     * 构建 delete 语句
     */
    public static String getDeleteSQL(Connection con, String dbtype, Class cls_pojo)
            throws SpeedException
    {
        StringBuffer del_sql = new StringBuffer();
        String table_name = getExcuteTableName(cls_pojo);
        StringBuffer rel_sql = new StringBuffer();
        try
        {
            // 获得表的主键信息结构
            List list = getTableKeyInfo(con, dbtype, cls_pojo);// 对于无主键的对象，提供对象中所有属性最为参数
            // A null or empty key list falls back to a condition on every declared field except
            // serialVersionUID.
            if (list == null || list.size() <= 0)
            {
                Field[] fields = cls_pojo.getDeclaredFields();
                for (int i = 0; i < fields.length; i++)
                {
                    // 排除 serialVersionUid 字段
                    if (getField(fields[i]).toLowerCase().equals("serialversionuid"))
                    {
                        continue;
                    }
                    // Conditions follow getDeclaredFields order, which callers must match when
                    // binding.
                    del_sql.append(" and " + getField(fields[i]) + "=? ");
                }
            }
            else
            {
                int key_count = list.size();
                if (key_count != 0)
                {
                    // -----------------拼装delete语句--------------------------
                    Iterator it = list.iterator();
                    while (it.hasNext())
                    {
                        ColumnTool column_ = (ColumnTool) it.next();
                        // Conditions follow the order in which TableUtils lists the keys.
                        del_sql.append(" and " + column_.getColumn() + "=? ");
                    }
                }
            }
            // The head is built last and holds "where 1=1", so the " and ..." conditions can
            // follow it directly.
            if (dbtype.indexOf("db2") != -1)
            {
                rel_sql.append("delete from " + TableUtils.getTableSchem(con, dbtype, table_name) + "." + table_name + " where 1=1");
            }
            else
            {
                rel_sql.append("delete from " + table_name + " where 1=1");
            }
        }
        catch (Exception e)
        {
            throw new SpeedException(e.getMessage());
        }
        // Example: "delete from user where 1=1 and id=? ".
        return rel_sql.append(del_sql.toString()).toString();
    }
    /**
     * 构建id 查询语句
     */
    public static String getSelectSQLByID(Connection con, String dbtype, Class cls_pojo)
            throws SpeedException, ConfigureException
    {
        StringBuffer sel_sql = new StringBuffer();
        StringBuffer rel_sql = new StringBuffer();
        String table_name = getExcuteTableName(cls_pojo);
        try
        {
            // 获得表的主键信息结构
            List list = getTableKeyInfo(con, dbtype, cls_pojo);
            // The SpeedException thrown here is caught below and rethrown with the same message.
            if (list == null)
            {
                throw new SpeedException("Could not define the identifier of the table ");
            }
            int key_count = list.size();
            // An empty key list adds no conditions, so the statement then selects every row.
            if (key_count != 0)
            {
                // -----------------拼装select语句--------------------------
                Iterator it = list.iterator();
                while (it.hasNext())
                {
                    ColumnTool column_ = (ColumnTool) it.next();
                    sel_sql.append(" and " + column_.getColumn() + "=? ");
                }
            }
            if (dbtype.indexOf("db2") != -1)
            {
                rel_sql.append("select * from " + TableUtils.getTableSchem(con, dbtype, table_name) + "." + table_name + " where 1=1 ");
            }
            else
            {
                // Example result: "select * from user where 1=1  and id=? ".
                rel_sql.append("select * from " + table_name + " where 1=1 ");
            }
        }
        catch (Exception e)
        {
            throw new SpeedException(e.getMessage());
        }
        return rel_sql.append(sel_sql.toString()).toString();
    }
    /**
     * 获得主键信息
     */
    private static List getTableKeyInfo(Connection con, String dbtype, Class pojo) throws CacheException, SQLException
    {
        // Returns the ColumnTool list the statement builders read column names from.
        return TableUtils.getTablePrimate(con, dbtype, pojo);
    }
    /**
     *获得字段名称
     */
    public static String getField(Field field)
    {
        // Field.toString ends with the fully qualified "pkg.Class.field", so the last
        // dot-separated part is the name, e.g. "private java.lang.String org.x.User.name" gives
        // "name".
        String[] name = field.toString().split("\\.");
        String columnName = name[name.length - 1];
        return columnName;
    }
    /**
     * 获得非主键FIELD
     * 
     * @param primateKeys
     * @param fields
     * @return
     */
    private static List getColumnWithoutPrimate(Map primateKeys, Field[] fields)
    {
        // Keeps declared field order, which fixes the order of the set clause.
        List list = new ArrayList();
        for (int i = 0; i < fields.length; i++)
        {
            // Matched against the key map by exact, case-sensitive name.
            String column_ = getField(fields[i]);
            // 无主键时取所有字段
            if (!primateKeys.containsKey(column_))
            {
                // 排除 serialVersionUid 字段
                if (column_.toLowerCase().equals("serialversionuid"))
                {
                    continue;
                }
                list.add(column_);
            }
        }
        return list;
    }
     /**
     *根据 查询sql获得 对应的结果集的行数sql
     *
     * @param sql
     * @return
     */
    private static StringBuffer getCountSQL(String sql)
    {
        StringBuffer stringBuffer = new StringBuffer();
        // 取出sql语句的内容
        String column = "";// 查询的字段
        String condistion = "";// 查询的条件
        String from = "";// 查询的表
        String order_group = "";// 排序或分组
        // Lowercases outside quotes so the keyword searches below work on any input case.
        sql = getLowerCaseSQL(sql);
        int column_end = sql.indexOf("from");
        // A last "where" before the first "from", or none at all (-1), means the query has no
        // condition.
        int condistion_where = sql.lastIndexOf("where");
        column = sql.substring(6, column_end).trim();
        // 取出查询条件
        if (condistion_where < column_end)
        {// 不存在查询条件
            // Without a condition the table part is the text after the last "from", with any
            // order/group tail split off below.
            from = sql.substring(sql.lastIndexOf("from") + 4, sql.length()).trim();
            if (from.indexOf("order by") != -1 || from.indexOf("group by") != -1)
            {
                int order_index = from.indexOf("order by");
                int group_index = from.indexOf("group by");
                if (order_index != -1 && group_index != -1)
                {
                    if (order_index > group_index)
                    {
                        order_group = from.substring(order_index, from.length());
                        from = from.substring(0, order_index);
                    }
                    else
                    {
                        order_group = from.substring(group_index, from.length());
                        from = from.substring(0, group_index);
                    }
                }
                else
                {
                    if (order_index != -1)
                    {
                        order_group = from.substring(order_index, from.length());
                        from = from.substring(0, order_index);
                    }
                    if (group_index != -1)
                    {
                        order_group = from.substring(group_index, from.length());
                        from = from.substring(0, group_index);
                    }
                }
            }
        }
        else
        {
            // 取出查询表
            from = sql.substring(sql.lastIndexOf("from") + 4, condistion_where).trim();
            // +5 skips "where", and the order/group tail is then cut off so only the filter is
            // kept.
            condistion = sql.substring(condistion_where + 5, sql.length()).trim();
            if (condistion.indexOf("order by") != -1 || condistion.indexOf("group by") != -1)
            {
                // 取出分组语句
                int order_index = condistion.indexOf("order by");
                int group_index = condistion.indexOf("group by");
                if (order_index != -1 && group_index != -1)
                {
                    if (order_index > group_index)
                    {
                        order_group = condistion.substring(order_index, condistion.length());
                        condistion = condistion.substring(0, order_index);
                    }
                    else
                    {
                        order_group = condistion.substring(order_index, condistion.length());
                        condistion = condistion.substring(0, group_index);
                    }
                }
                else
                {
                    if (order_index != -1)
                    {
                        order_group = condistion.substring(order_index, condistion.length());
                        condistion = condistion.substring(0, order_index);
                    }
                    if (group_index != -1)
                    {
                        order_group = condistion.substring(group_index, condistion.length());
                        condistion = condistion.substring(0, group_index);
                    }
                }
            }
        }
        // 构建行数查询语句
        // 头
        if (condistion.length() > 0)
        {
            // "select a from t where x=1 order by a" gives "select count(1) as count_ from t where
            // 1=1 and x=1".
            stringBuffer.append("select count(1) as count_ from " + from + " where 1=1 and " + condistion);
        }
        else
        {
            // The order by tail is dropped, because ordering does not change a row count.
            stringBuffer.append("select count(1) as count_ from " + from);
        }
        // 有分组时,行数为组的个数
        int group_index = sql.indexOf("group by");
        // With grouping the count must be the number of groups, so the whole query is wrapped
        // instead and the simple count above is replaced.
        if (group_index != -1)
        {
            // An order by after the group by is cut off before wrapping, and one before it is left
            // in place.
            int order_index = sql.lastIndexOf("order by");
            // "select a from t group by a order by a" gives "select count(1) as count_ from
            // (select a from t group by a ) count_t".
            stringBuffer = new StringBuffer("select count(1) as count_ from (" + (order_index > group_index ? sql.substring(0, order_index) : sql) + ") count_t");
        }
        return stringBuffer;
    }
   /**
     * 获得序列号查询语句,目前仅仅支持 oracle 和 hsql
     * @param dbtype
     * @param seq_name
     * @return 序列号语句
     */
    public static String getSequencesSQL(String dbtype, String seq_name)
    {
        // Stays empty for any other database, so callers get an empty string along with the
        // warning.
        String sql = "";
        if (dbtype.equals("oracle"))
        {
            // Oracle reads the next value through the sequence's nextval on dual.
            sql = "select " + seq_name.trim() + ".nextval from dual ";
        }
        else if (dbtype.indexOf("hsql") != -1)
        {
            // Unlike the oracle branch, any type containing "hsql" matches, and the value is
            // returned under the alias nextval.
            sql = "select next value for " + seq_name.trim() + " as nextval from information_schema.system_sequences ";
        }
        else
        {
            log.warn("This database is not sequences.");
        }
        // Holds the name as given, trimmed only at its ends.
        return sql;
    }
}
