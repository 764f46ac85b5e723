package db2j.domain;

/** How a domain is published in a publication. */
public class PublishState
{
}
