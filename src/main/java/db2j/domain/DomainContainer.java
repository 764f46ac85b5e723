package db2j.domain;

/** A domain that holds the folders of a database's objects. */
public interface DomainContainer
{
}
