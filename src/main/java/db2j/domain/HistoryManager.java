package db2j.domain;

/** Keeps the history of a database's changes in the browser. */
public class HistoryManager
{
}
