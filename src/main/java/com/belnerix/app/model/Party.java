/*
 * Holds one party's profile as strings: identifiers, type, name, contact details, owner details,
 * company data, certificate numbers with the image URLs that go with them, a score and a head
 * image URL. Each getter returns its field as last set and each setter stores its argument
 * unchecked, so no field depends on another and no call order matters. Every field starts as null
 * except testImgUrl, which starts as a fixed image URL. The class defines no equals, hashCode or
 * toString, so two profiles compare by identity.
 */
package com.belnerix.app.model;

public class Party {
    
    private String partyId;
    
    /**
     * parentPartyId is a plain string; nothing here checks that it names an existing party or
     * differs from partyId.
     */
    private String parentPartyId;
    
    /**
     * The party type is a free string with no fixed list in this class, so callers must agree on
     * its values.
     */
    private String partyType;
    
    private String entityName;
    
    private String linkTelephone;
    
    private String address;
    
    private String personID;
    
    private String driverID;
    
    private String linkName;
    
    private String businessCertificate;
    
    private String taxNumber;
    
    /**
     * The owner fields form a second set of name, phone, address, company and link alongside
     * linkName, linkTelephone and address; setting one set never fills in the other.
     */
    private String ownerName;
    
    private String ownerTel;
    
    private String ownerAddress;
    
    private String ownerCompany;
    
    /**
     * Capital is kept as text, so any amount check needs parsing.
     */
    private String capital;
    
    private String corporation;
    
    private String identityCard;
    
    private String ownerLink;
    
    /**
     * The only field with a non-null default, so getTestImgUrl returns this URL until
     * setTestImgUrl replaces it, including with null.
     */
    private String testImgUrl = "http://news.baidu.com/z/resource/r/image/2014-04-25/730b3a9c04e5e9b494749879c366b53d.jpg";
    
    /**
     * tax and taxUrl are set separately, so a URL can be present without the value it illustrates,
     * or the other way round.
     */
    private String tax;
    private String taxUrl;
    
    private String personIDUrl;
    
    private String driverIDUrl;
    
    /**
     * organizationIDUrl has no matching value field in this class, unlike personIDUrl and
     * driverIDUrl.
     */
    private String organizationIDUrl;
    
    private String businessCertificateUrl;

    private String roadTransportCertificate;// 道路运输证
    private String roadTransportCertificateUrl; // 道路运输证地址
    
    private String argumentOrg;
    
    /**
     * The score is a string, so ranking parties by it requires parsing first.
     */
    private String accumulateScore;
    
    private String headUrl;
    
    public String getOwnerLink() {
		return ownerLink;
	}

	public void setOwnerLink(String ownerLink) {
		this.ownerLink = ownerLink;
	}
    
    public String getParentPartyId() {
        return parentPartyId;
    }
    
    public void setParentPartyId(String parentPartyId) {
        this.parentPartyId = parentPartyId;
    }
    
    public String getPartyId() {
        return partyId;
    }
    
    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }
    
    public String getPartyType() {
        return partyType;
    }
    
    public void setPartyType(String partyType) {
        this.partyType = partyType;
    }
    
    public String getEntityName() {
        return entityName;
    }
    
    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }
    
    public String getLinkTelephone() {
        return linkTelephone;
    }
    
    public void setLinkTelephone(String linkTelephone) {
        this.linkTelephone = linkTelephone;
    }
    
    public String getAddress() {
        return address;
    }
    
    public void setAddress(String address) {
        this.address = address;
    }
    
    public String getPersonID() {
        return personID;
    }
    
    public void setPersonID(String personID) {
        this.personID = personID;
    }
    
    public String getDriverID() {
        return driverID;
    }
    
    public void setDriverID(String driverID) {
        this.driverID = driverID;
    }
    
    public String getLinkName() {
        return linkName;
    }
    
    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }
    
    public String getBusinessCertificate() {
        return businessCertificate;
    }
    
    public void setBusinessCertificate(String businessCertificate) {
        this.businessCertificate = businessCertificate;
    }
    
    public String getTaxNumber() {
        return taxNumber;
    }
    
    public void setTaxNumber(String taxNumber) {
        this.taxNumber = taxNumber;
    }
    
    public String getOwnerName() {
        return ownerName;
    }
    
    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }
    
    public String getOwnerTel() {
        return ownerTel;
    }
    
    public void setOwnerTel(String ownerTel) {
        this.ownerTel = ownerTel;
    }
    
    public String getOwnerAddress() {
        return ownerAddress;
    }
    
    public void setOwnerAddress(String ownerAddress) {
        this.ownerAddress = ownerAddress;
    }
    
    public String getOwnerCompany() {
        return ownerCompany;
    }
    
    public void setOwnerCompany(String ownerCompany) {
        this.ownerCompany = ownerCompany;
    }
    
    public String getIdentityCard() {
        return identityCard;
    }
    
    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }
    
    public String getCorporation() {
        return corporation;
    }
    
    public void setCorporation(String corporation) {
        this.corporation = corporation;
    }
    
    public String getCapital() {
        return capital;
    }
    
    public void setCapital(String capital) {
        this.capital = capital;
    }

    public String getTestImgUrl() {
        return testImgUrl;
    }

    public void setTestImgUrl(String testImgUrl) {
        this.testImgUrl = testImgUrl;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getTaxUrl() {
        return taxUrl;
    }

    public void setTaxUrl(String taxUrl) {
        this.taxUrl = taxUrl;
    }

    public String getPersonIDUrl() {
        return personIDUrl;
    }

    public void setPersonIDUrl(String personIDUrl) {
        this.personIDUrl = personIDUrl;
    }

    public String getDriverIDUrl() {
        return driverIDUrl;
    }

    public void setDriverIDUrl(String driverIDUrl) {
        this.driverIDUrl = driverIDUrl;
    }

    public String getOrganizationIDUrl() {
        return organizationIDUrl;
    }

    /**
     * The parameter name differs from the field, but the value is stored in organizationIDUrl.
     */
    public void setOrganizationIDUrl(String organizationUrl) {
        this.organizationIDUrl = organizationUrl;
    }

    public String getBusinessCertificateUrl() {
        return businessCertificateUrl;
    }

    public void setBusinessCertificateUrl(String businessCertificateUrl) {
        this.businessCertificateUrl = businessCertificateUrl;
    }

    public String getArgumentOrg() {
        return argumentOrg;
    }

    public void setArgumentOrg(String argumentOrg) {
        this.argumentOrg = argumentOrg;
    }

    public String getAccumulateScore() {
        return accumulateScore;
    }

    public void setAccumulateScore(String accumulateScore) {
        this.accumulateScore = accumulateScore;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    /**
     * The road transport certificate pair is likewise independent: setting the URL leaves the
     * certificate number untouched.
     */
    public String getRoadTransportCertificateUrl() {
        return roadTransportCertificateUrl;
    }

    public void setRoadTransportCertificateUrl(String roadTransportCertificateUrl) {
        this.roadTransportCertificateUrl = roadTransportCertificateUrl;
    }

    public String getRoadTransportCertificate() {
        return roadTransportCertificate;
    }

    public void setRoadTransportCertificate(String roadTransportCertificate) {
        this.roadTransportCertificate = roadTransportCertificate;
    }

    
}
